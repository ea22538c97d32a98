package com.tencent.bugly.proguard;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Reads a small text file (a /proc entry) whole, or up to a stop byte; null when it cannot be read. */
public final class TextFileReader {
    private TextFileReader() {
    }

    public static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static String readUntil(String path, byte stop) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            int end = 0;
            while (end < bytes.length && bytes[end] != stop) end++;
            return new String(bytes, 0, end, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
