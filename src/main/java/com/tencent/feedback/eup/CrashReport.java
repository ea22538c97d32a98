package com.tencent.feedback.eup;

/**
 * The crash SDK's old public entry class. CrashRetryManager calls one of its static methods by reflection; the
 * method's name is a hidden literal (""), so the lookup finds none and the retry does nothing.
 */
public class CrashReport {
}
