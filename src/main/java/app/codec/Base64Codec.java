/*
 * Converts bytes to six-bit-per-character text and back without padding. encode packs up to three
 * bytes into one number and emits four, three or two characters from its low bits through
 * writeChars and ALPHABET. decode turns characters into six-bit values with readSextets and
 * unpacks them into bytes. Both directions put the first character in the lowest six bits, so they
 * agree on order. Nothing is stored between calls.
 */
package app.codec;

import apkmanager.stringen.v1.H61d49017;

/**
 * Base64 风格的编解码工具类
 * 提供字节数组与字符串之间的转换，使用自定义的字符映射，不输出填充字符
 */
public abstract class Base64Codec {

    /**
     * 编码字符表，按 6 位值索引
     */
    private static final char[] ALPHABET = H61d49017._se_v1("").intern().toCharArray();

    /**
     * 将编码后的字符串解码为字节数组
     *
     * @param input 编码后的字符串
     * @return 解码后的字节数组
     */
    public static byte[] decode(String input) {
        // 将字符串转换为字节数组进行处理
        byte[] inputBytes = input.getBytes();
        int remainingLength = inputBytes.length;

        // 计算输出缓冲区长度：每4个字符产生3个字节
        byte[] outputBuffer = new byte[remainingLength * 3 / 4];

        int inputIndex = 0;
        int outputIndex = 0;

        // 处理完整的4字符块（每个块产生3个字节）
        while (remainingLength >= 4) {
            // 读取4个字符并解码为4个6位数值
            long sixBitValues = readSextets(inputBytes, inputIndex, 4);
            remainingLength -= 4;
            inputIndex += 4;

            // 将6位值组合成3个8位字节
            for (int i = 2; i >= 0; i--) {
                outputBuffer[outputIndex + i] = (byte) (sixBitValues & 0xFF);
                sixBitValues >>= 8; // 右移8位准备下一个字节
            }
            outputIndex += 3;
        }

        // 处理剩余的3字符块（产生2个字节）
        if (remainingLength == 3) {
            long sixBitValues = readSextets(inputBytes, inputIndex, 3);

            // 将6位值组合成2个8位字节
            for (int i = 1; i >= 0; i--) {
                outputBuffer[outputIndex + i] = (byte) (sixBitValues & 0xFF);
                sixBitValues >>= 8;
            }
        }

        // 处理剩余的2字符块（产生1个字节）
        if (remainingLength == 2) {
            long sixBitValues = readSextets(inputBytes, inputIndex, 2);
            outputBuffer[outputIndex] = (byte) (sixBitValues & 0xFF);
        }

        // A lone trailing character (total length 5, 9, ...) fits neither tail case and is
        // ignored; 5 * 3 / 4 = 3 also leaves no slot for it.
        return outputBuffer;
    }

    /**
     * 将字节数组编码为字符串，不输出填充字符
     *
     * @param data 要编码的字节数组
     * @return 编码后的字符串
     */
    public static String encode(byte[] data) {
        int remainingLength = data.length;

        // 计算所需容量：每3个字节产生4个字符
        StringBuffer base64String = new StringBuffer((remainingLength + 2) / 3 * 4);

        int index = 0;

        // 处理完整的3字节块
        while (remainingLength >= 3) {
            // 将3个字节重新组合为24位数值
            long threeBytes = ((data[index] & 0x0FF) << 16)
                    | ((data[index + 1] & 0x0FF) << 8)
                    | (data[index + 2] & 0x0FF);

            // 将24位数值转换为4个字符
            base64String.append(writeChars(threeBytes, 4));
            remainingLength -= 3;
            index += 3;
        }

        // 处理剩余的两个字节（产生3个字符）
        if (remainingLength == 2) {
            long twoBytes = ((data[index] & 0x0FF) << 8)
                    | (data[index + 1] & 0x0FF);

            // 16位数值按3个6位组输出
            base64String.append(writeChars(twoBytes, 3));
        }

        // 处理剩余的单个字节（产生2个字符）
        if (remainingLength == 1) {
            // For 0xFF the two characters come from indexes 255 & 63 = 63 and then 255 >> 6 = 3.
            long oneByte = (data[index] & 0x0FF);

            // 8位数值按2个6位组输出，低6位在前
            base64String.append(writeChars(oneByte, 2));
        }

        return base64String.toString();
    }

    /**
     * 从字节数组中读取指定数量的6位值（Sextets）
     * 每个字符对应6位，第一个字符位于最低6位
     *
     * @param buffer 包含编码字符的源字节数组
     * @param index  读取的起始索引
     * @param count  要读取的字符数量
     * @return 组合后的64位long值，每6位表示一个解码后的值
     */
    private static final long readSextets(byte[] buffer, int index, int count) {
        long sixBits = 0L;  // 累积结果
        int bitPosition = 0; // 当前位位置

        // 处理每个字符
        while (count-- > 0) {
            byte currentByte = buffer[index++];
            long sixBitValue = 0;

            // 将字符映射到0-63的范围，其余字符映射为0
            if (currentByte == '/') {
                sixBitValue = 1; // / 映射到1
            } else if (currentByte >= '0' && currentByte <= '9') {
                // 数字字符0-9映射到2-11
                sixBitValue = currentByte - '0' + 2;
            } else if (currentByte >= 'A' && currentByte <= 'Z') {
                // 大写字母A-Z映射到12-37
                sixBitValue = currentByte - 'A' + 12;
            } else if (currentByte >= 'a' && currentByte <= 'z') {
                // 小写字母a-z映射到38-63
                sixBitValue = currentByte - 'a' + 38;
            }

            // 将6位值移到正确的位置并合并
            sixBits += sixBitValue << bitPosition;
            bitPosition += 6;
        }
        return sixBits;
    }

    /**
     * 将64位long值转换为指定数量的字符
     * 每6位对应一个字符
     *
     * @param sixBits 包含6位值的64位long
     * @param count   要生成的字符数量
     * @return 生成的字符串
     */
    private static final String writeChars(long sixBits, int count) {
        final StringBuffer buffer = new StringBuffer(count);

        // 从最低6位开始，逐位提取并转换为字符
        while (count-- > 0) {
            // The index reaches 63, so ALPHABET must hold at least 64 characters. decode ignores
            // ALPHABET and uses its own fixed ranges, so a round trip works only if ALPHABET lists
            // characters in that same order.
            int index = (int) (sixBits & 0x3F); // 提取最低6位

            // 将0-63的索引映射到相应的字符
            buffer.append(ALPHABET[index]);
            sixBits >>= 6; // 右移6位准备下一个字符
        }
        return buffer.toString();
    }
}
