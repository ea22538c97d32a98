/*
 * Compresses a byte array into a single-entry zip archive and unpacks an archive back to bytes;
 * the Codec methods named encrypt and decrypt do compression, not encryption.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCompressor implements Codec {

    public static void main(String[] args) {

    }

    @Override
    public byte[] encrypt(byte[] data) throws Exception {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zout = new ZipOutputStream(bos);

        ZipEntry entry = new ZipEntry(H61d49017._se_v1("").intern());
        // data must be non-null; its length is recorded as the entry size.
        entry.setSize(data.length);
        zout.putNextEntry(entry);
        zout.write(data);
        zout.closeEntry();

        // Closing the zip stream writes the archive trailer, so the byte array is taken only after
        // this.
        zout.close();

        byte[] ret = bos.toByteArray();
        bos.close();

        return ret;
    }

    @Override
    public byte[] decrypt(byte[] data) throws Exception {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);

        ZipInputStream zin = new ZipInputStream(bis);

        // Holds the content of the last entry; stays null if the archive has no entries
        byte[] result = null;

        // Each entry overwrites result, so with entries A then B only B's bytes come back.
        while (zin.getNextEntry() != null) {
            byte[] buffer = new byte[1024];

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int len = -1;

            // Reads in chunks of up to 1024 bytes until the current entry ends.
            while ((len = zin.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, len);
            }

            result = bos.toByteArray();

            bos.flush();
            bos.close();
        }

        zin.close();

        bis.close();

        return result;
    }

}
