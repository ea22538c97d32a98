package com.chat.scan.entity;

/** What ScanService.fetchScanResult answers; no caller reads any of its fields. */
public class ScanResult {
}
