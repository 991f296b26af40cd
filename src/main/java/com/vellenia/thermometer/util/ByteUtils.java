/*
 * Converts between ints and little-endian byte arrays, least significant byte first.
 */
package com.vellenia.thermometer.util;

public class ByteUtils
{

    // 4byte int
    public static int getIntOf4(byte[] b)
    {
        // The masks undo sign extension: (byte)0xFF widens to -1, and & 0xFF turns it into 255.
        // Example: {0x78,0x56,0x34,0x12} gives 0x12345678. An array shorter than four bytes throws
        // ArrayIndexOutOfBoundsException.
        int i1 = b[0] & 0x000000FF;
        int i2 = ((b[1] << 8) & 0x0000FF00);
        int i3 = ((b[2] << 16) & 0x00FF0000);
        int i4 = ((b[3] << 24) & 0xFF000000);
        return i1 | i2 | i3 | i4;
    }

    // 2byte int
    public static int getIntOf2(byte[] b)
    {
        // The result is unsigned, from 0 to 65535.
        int i1 = b[0] & 0x000000FF;
        int i2 = ((b[1] << 8) & 0x0000FF00);
        return i1 | i2;
    }

    // int to 4 byte
    public static byte[] getBytesTo4(int iRet)
    {
        byte[] bRet = new byte[4];
        // Inverse of getIntOf4: 0x12345678 becomes {0x78,0x56,0x34,0x12}.
        bRet[0] = (byte) (iRet & 0x000000FF);
        bRet[1] = (byte) ((iRet & 0x0000FF00) >> 8);
        bRet[2] = (byte) ((iRet & 0x00FF0000) >> 16);
        bRet[3] = (byte) ((iRet & 0xFF000000) >> 24);
        return bRet;
    }

    // int to 2 byte
    public static byte[] getBytesTo2(int iRet)
    {
        byte[] bRet = new byte[4];
        // Only the low 16 bits of iRet are kept; for example, 0x1234 gives 0x34 and then 0x12.
        bRet[0] = (byte) (iRet & 0x000000FF);
        bRet[1] = (byte) ((iRet & 0x0000FF00) >> 8);
        return bRet;
    }
}
