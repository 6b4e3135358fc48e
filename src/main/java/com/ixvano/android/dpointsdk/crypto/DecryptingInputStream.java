/*
 * Turns an encrypted zip stream into a plain one. The first read pulls the whole source into
 * memory, walks its local entries, decrypts each encrypted entry with the traditional key scheme
 * and then serves the rewritten bytes from an in-memory buffer. The three keys are instance state,
 * reset and reseeded from the password for every entry, and every decrypted byte advances them, so
 * entry data must be processed in order.
 */
package com.ixvano.android.dpointsdk.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a password-protected zip (traditional PKWARE encryption) as a plain zip, so that
 * java.util.zip.ZipInputStream can read its entries. Entries must carry their sizes in the local
 * header; a wrong password fails with an IOException.
 */
public class DecryptingInputStream extends InputStream {

    private static final int LOCAL_HEADER = 0x04034b50;
    /**
     * CRC-32 table for the reflected polynomial 0xedb88320; the key updates run bytes through it.
     */
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC_TABLE[n] = c;
        }
    }

    private final InputStream in;
    private final byte[] password;
    private InputStream plain;
    private int key0;
    private int key1;
    private int key2;

    public DecryptingInputStream(InputStream in, String password) {
        this.in = in;
        // A null password becomes an empty byte array; other passwords are taken as UTF-8 bytes.
        this.password = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
    }

    private static int crc(int crc, int b) {
        return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xff];
    }

    private void updateKeys(int b) {
        key0 = crc(key0, b);
        key1 = (key1 + (key0 & 0xff)) * 134775813 + 1;
        key2 = crc(key2, key1 >>> 24);
    }

    private int decryptByte(int c) {
        // temp fits in 16 bits, so temp * (temp ^ 1) can overflow int, but only bits 8 to 15 are
        // kept, and wrapping does not change them.
        int temp = (key2 | 2) & 0xffff;
        int p = (c ^ ((temp * (temp ^ 1)) >>> 8)) & 0xff;
        updateKeys(p);
        return p;
    }

    private static int readInt(byte[] b, int off, int len) {
        int v = 0;
        for (int i = len - 1; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }

    private static void writeInt(byte[] b, int off, int len, int v) {
        for (int i = 0; i < len; i++) {
            b[off + i] = (byte) (v >>> (8 * i));
        }
    }

    /**
     * Decrypts every encrypted entry in place: the flag is cleared, the 12-byte encryption header
     * dropped and the sizes corrected. Everything after the last entry is copied as it is.
     */
    private byte[] decryptZip(byte[] zip) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(zip.length);
        int pos = 0;
        // Stops at the first block that is not a local header, such as the central directory, or
        // when fewer than 30 bytes remain.
        while (pos + 30 <= zip.length && readInt(zip, pos, 4) == LOCAL_HEADER) {
            int flags = readInt(zip, pos + 6, 2);
            int size = readInt(zip, pos + 18, 4);
            // Fixed 30 bytes plus the name length and the extra-field length; a 9-byte name with
            // no extra field gives 39.
            int headerLength = 30 + readInt(zip, pos + 26, 2) + readInt(zip, pos + 28, 2);
            if (pos + headerLength + size > zip.length) {
                throw new IOException("truncated zip entry");
            }
            byte[] header = new byte[headerLength];
            System.arraycopy(zip, pos, header, 0, headerLength);
            pos += headerLength;
            if ((flags & 1) == 0) {
                out.write(header);
                out.write(zip, pos, size);
                pos += size;
                continue;
            }
            // Each entry starts from the same initial keys, and then the password bytes are fed
            // in.
            key0 = 0x12345678;
            key1 = 0x23456789;
            key2 = 0x34567890;
            for (byte b : password) {
                updateKeys(b & 0xff);
            }
            int check = 0;
            for (int i = 0; i < 12; i++) {
                // All 12 header bytes are decrypted to advance the keys; only the last one is kept
                // as the check byte.
                check = decryptByte(zip[pos + i]);
            }
            // With bit 3 set, the CRC may be left out of the local header, so the check byte is
            // compared with the high byte of the modification time instead.
            int expected = (flags & 8) != 0 ? readInt(header, 10, 2) >>> 8 : readInt(header, 14, 4) >>> 24;
            if (check != expected) {
                throw new IOException("wrong password");
            }
            // Clears the encryption flag and removes the 12 header bytes from the size, so the
            // header matches the data written below.
            writeInt(header, 6, 2, flags & ~1);
            writeInt(header, 18, 4, size - 12);
            out.write(header);
            for (int i = 12; i < size; i++) {
                out.write(decryptByte(zip[pos + i]));
            }
            pos += size;
        }
        out.write(zip, pos, zip.length - pos);
        return out.toByteArray();
    }

    private InputStream plain() throws IOException {
        if (plain == null) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                all.write(buffer, 0, read);
            }
            plain = new ByteArrayInputStream(decryptZip(all.toByteArray()));
        }
        return plain;
    }

    @Override
    public int read() throws IOException {
        return plain().read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return plain().read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
