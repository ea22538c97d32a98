// Stand-in for the older Tencent crash SDK's CrashReport (com.tencent.feedback.eup, no registry serves it):
// CrashRetryManager calls one of its static methods by reflection, by a hidden name (""), so no member is called.
package com.tencent.feedback.eup;

public class CrashReport {
}
