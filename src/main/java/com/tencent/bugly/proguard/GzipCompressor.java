package com.tencent.bugly.proguard;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Implements Codec as GZIP compression done in memory: encrypt compresses a byte array and decrypt
 * expands it, so decrypt(encrypt(x)) gives back x.
 */
public class GzipCompressor implements Codec
{
	@Override
    public byte[] encrypt(byte[] content) throws Exception {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	GZIPOutputStream gos = new GZIPOutputStream(baos);
    	gos.write(content);
    	// finish writes the remaining compressed data and the GZIP trailer, so the array read
    	// below is complete.
    	gos.finish();
    	gos.close();
    	byte[] res = baos.toByteArray();
    	baos.close();
        return res;
    }
    
	@Override
    public byte[] decrypt(byte[] content) throws Exception {
    	ByteArrayInputStream bais = new ByteArrayInputStream(content);
    	GZIPInputStream gis = new GZIPInputStream(bais);
    	byte[] buf = new byte[1024];
    	int size = 0;
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();

    	// Reads 1024-byte chunks until the stream reports end; input that is not valid GZIP throws
    	// to the caller.
    	while((size = gis.read(buf,0,1024)) != -1)
    		baos.write(buf,0, size);

    	byte[] res = baos.toByteArray();
    	baos.flush();
    	baos.close();
    	gis.close();
    	bais.close();
        return res;
    }
}
