package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class HexEncoder implements Encoder
{
    /**
     * The entry at each index from 0 to 15 is the output byte for that nibble value.
     */
    private byte[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * 128 entries, one per 7-bit character. Characters never assigned below decode as 0.
     */
    private byte[] decodingTable = new byte[128];

    /**
     * Creates an instance of <tt>HexEncoder</tt>.
     */
    public HexEncoder()
    {
        buildDecodingTable();
    }

    private void buildDecodingTable()
    {
        for (int i = 0; i < 16; i++)
            decodingTable[hexDigits[i]] = (byte)i;

        // Upper-case letters reuse the lower-case entries, so decoding ignores case. This must run
        // after the loop above, whose entries it copies.
        decodingTable['A'] = decodingTable['a'];
        decodingTable['B'] = decodingTable['b'];
        decodingTable['C'] = decodingTable['c'];
        decodingTable['D'] = decodingTable['d'];
        decodingTable['E'] = decodingTable['e'];
        decodingTable['F'] = decodingTable['f'];
    }

    /**
     * encode the input data producing a Hex output stream.
     *
     * @return the number of bytes produced.
     */
    public final int encode(
        byte[] in,
        int inOff,
        int inLen,
        OutputStream out)
        throws IOException
    {
        // Each input byte gives two output bytes, high nibble first, so the count is inLen * 2.
        // For example, 3 bytes give 6.
        for (int i = inOff; i < (inOff + inLen); i++)
        {
            // The mask gives 0..255, so v >>> 4 stays within 0..15. A negative byte would
            // otherwise index past the table.
            int v = in[i] & 0xff;

            out.write(hexDigits[(v >>> 4)]);
            out.write(hexDigits[v & 0xf]);
        }

        return inLen * 2;
    }

    private static boolean isWhitespace(char c)
    {
        return (c == '\n' || c == '\r' || c == '\t' || c == ' ');
    }

    /**
     * decode the Hex encoded input data. It is assumed the input data is valid.
     * Decoding reads the length bytes that start at inOff.
     *
     * @return the number of bytes produced.
     */
    public final int decode(
        byte[] in,
        int inOff,
        int length,
        OutputStream out)
        throws IOException
    {
        byte b1, b2;
        int outLen = 0;

        // Trailing whitespace is dropped first, so the last character read is never whitespace.
        int end = inOff + length;

        while (end > inOff)
        {
            if (!isWhitespace((char)in[end - 1]))
            {
                break;
            }

            end--;
        }

        int i = inOff;

        while (i < end)
        {
            while (i < end && isWhitespace((char)in[i]))
            {
                i++;
            }

            // A byte of 0x80 or above is negative as an index and throws
            // ArrayIndexOutOfBoundsException.
            b1 = decodingTable[in[i++]];

            while (i < end && isWhitespace((char)in[i]))
            {
                i++;
            }

            b2 = decodingTable[in[i++]];

            // b1 is the high nibble: values 3 and 15 give 0x3F.
            out.write((b1 << 4) | b2);

            outLen++;
        }

        return outLen;
    }

    /**
     * decode the Hex encoded input data. It is assumed the input data is valid.
     *
     * @return the number of bytes produced.
     */
    public final int decode(
        String in,
        OutputStream out)
        throws IOException
    {
        byte b1, b2;
        int length = 0;

        int end = in.length();

        while (end > 0)
        {
            if (!isWhitespace(in.charAt(end - 1)))
            {
                break;
            }

            end--;
        }

        int i = 0;

        while (i < end)
        {
            while (i < end && isWhitespace(in.charAt(i)))
            {
                i++;
            }

            // A char of 128 or above is outside the table and throws
            // ArrayIndexOutOfBoundsException.
            b1 = decodingTable[in.charAt(i++)];

            while (i < end && isWhitespace(in.charAt(i)))
            {
                i++;
            }

            b2 = decodingTable[in.charAt(i++)];

            out.write((b1 << 4) | b2);

            length++;
        }

        return length;
    }
}
