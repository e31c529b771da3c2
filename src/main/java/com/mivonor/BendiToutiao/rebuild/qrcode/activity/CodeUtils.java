package com.mivonor.BendiToutiao.rebuild.qrcode.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * 二维码工具：生成二维码图片，给扫码页 {@link CaptureFragment} 设置布局。
 * 生成用下面自带的编码器（字节模式、M 级纠错，版本按内容长度自动选择，四周留 4 格白边）。
 * 识别二维码需要摄像头和解码库，这里都没有，所以扫码页只会通过 {@link AnalyzeCallback#onAnalyzeFailed()} 报告识别失败。
 */
public class CodeUtils {

    public static final String LAYOUT_ID = "layout_id";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 扫码结果回调
     */
    public interface AnalyzeCallback {

        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * 后台生成二维码的结果回调，在主线程回调
     */
    public interface CreateCallback {

        void onCreateSuccess(Bitmap bitmap);

        void onCreateFailed();
    }

    /**
     * 指定扫码页使用的布局
     */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        if (captureFragment == null || layoutId == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /**
     * 生成 w × h 像素的黑白二维码，内容为空或太长（超过二维码容量）时返回 null
     */
    public static Bitmap create(String text, int w, int h) {
        if (TextUtils.isEmpty(text) || w <= 0 || h <= 0) {
            return null;
        }
        boolean[][] modules = QrEncoder.encode(text);
        if (modules == null) {
            return null;
        }
        int size = modules.length;
        int total = size + 2 * QrEncoder.QUIET_ZONE;
        float cell = Math.min(w, h) / (float) total;
        float left = (w - cell * total) / 2f;
        float top = (h - cell * total) / 2f;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = (int) Math.floor((y - top) / cell) - QrEncoder.QUIET_ZONE;
            for (int x = 0; x < w; x++) {
                int col = (int) Math.floor((x - left) / cell) - QrEncoder.QUIET_ZONE;
                boolean dark = row >= 0 && row < size && col >= 0 && col < size && modules[row][col];
                pixels[y * w + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 在后台线程生成二维码，结果回到主线程
     */
    public static void createFromThread(final String text, final int w, final int h, final CreateCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = create(text, w, h);
                } catch (Throwable e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.onCreateSuccess(result);
                        } else {
                            callback.onCreateFailed();
                        }
                    }
                });
            }
        }, "CodeUtils-create").start();
    }

    /**
     * QR 码编码（ISO/IEC 18004）：字节模式、M 级纠错。
     * 得到的二维数组按 [行][列]，true 为黑。
     */
    static final class QrEncoder {
        static final int QUIET_ZONE = 4;

        /** M 级每块纠错码字数，下标为版本 */
        private static final int[] ECC_CODEWORDS_PER_BLOCK = {-1,
                10, 16, 26, 18, 24, 16, 18, 22, 22, 26, 30, 22, 22, 24, 24, 28, 28, 26, 26, 26,
                26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28};
        /** M 级纠错块数，下标为版本 */
        private static final int[] NUM_ERROR_CORRECTION_BLOCKS = {-1,
                1, 1, 1, 2, 2, 4, 4, 4, 5, 5, 5, 8, 9, 9, 10, 10, 11, 13, 14, 16,
                17, 17, 18, 20, 21, 23, 25, 26, 28, 29, 31, 33, 35, 37, 38, 40, 43, 45, 47, 49};
        /** 格式信息里 M 级的两位 */
        private static final int ECL_FORMAT_BITS = 0;

        private final int version;
        private final int size;
        private final boolean[][] modules;
        private final boolean[][] isFunction;

        private QrEncoder(int version) {
            this.version = version;
            this.size = version * 4 + 17;
            this.modules = new boolean[size][size];
            this.isFunction = new boolean[size][size];
        }

        static boolean[][] encode(String text) {
            byte[] data = text.getBytes(Charset.forName("UTF-8"));
            int version = 0;
            for (int v = 1; v <= 40; v++) {
                int countBits = v <= 9 ? 8 : 16;
                if (data.length < (1 << countBits) && 4 + countBits + data.length * 8 <= getNumDataCodewords(v) * 8) {
                    version = v;
                    break;
                }
            }
            if (version == 0) {
                return null;
            }
            QrEncoder qr = new QrEncoder(version);
            byte[] codewords = qr.addEccAndInterleave(makeDataCodewords(data, version));
            qr.drawFunctionPatterns();
            qr.drawCodewords(codewords);
            int bestMask = 0;
            int minPenalty = Integer.MAX_VALUE;
            for (int mask = 0; mask < 8; mask++) {
                qr.applyMask(mask);
                qr.drawFormatBits(mask);
                int penalty = qr.getPenaltyScore();
                if (penalty < minPenalty) {
                    minPenalty = penalty;
                    bestMask = mask;
                }
                // 再异或一次即撤销
                qr.applyMask(mask);
            }
            qr.applyMask(bestMask);
            qr.drawFormatBits(bestMask);
            return qr.modules;
        }

        private static byte[] makeDataCodewords(byte[] data, int version) {
            int capacityBits = getNumDataCodewords(version) * 8;
            BitBuffer bb = new BitBuffer(capacityBits);
            bb.append(0x4, 4);
            bb.append(data.length, version <= 9 ? 8 : 16);
            for (byte b : data) {
                bb.append(b & 0xFF, 8);
            }
            bb.append(0, Math.min(4, capacityBits - bb.length));
            bb.append(0, (8 - bb.length % 8) % 8);
            for (int pad = 0xEC; bb.length < capacityBits; pad ^= 0xEC ^ 0x11) {
                bb.append(pad, 8);
            }
            byte[] result = new byte[capacityBits / 8];
            for (int i = 0; i < bb.length; i++) {
                if (bb.bits[i]) {
                    result[i >>> 3] |= 1 << (7 - (i & 7));
                }
            }
            return result;
        }

        private static final class BitBuffer {
            final boolean[] bits;
            int length;

            BitBuffer(int capacity) {
                bits = new boolean[capacity];
            }

            void append(int value, int count) {
                for (int i = count - 1; i >= 0; i--) {
                    bits[length++] = ((value >>> i) & 1) != 0;
                }
            }
        }

        private static int getNumRawDataModules(int ver) {
            int result = (16 * ver + 128) * ver + 64;
            if (ver >= 2) {
                int numAlign = ver / 7 + 2;
                result -= (25 * numAlign - 10) * numAlign - 55;
                if (ver >= 7) {
                    result -= 36;
                }
            }
            return result;
        }

        private static int getNumDataCodewords(int ver) {
            return getNumRawDataModules(ver) / 8 - ECC_CODEWORDS_PER_BLOCK[ver] * NUM_ERROR_CORRECTION_BLOCKS[ver];
        }

        private byte[] addEccAndInterleave(byte[] data) {
            int numBlocks = NUM_ERROR_CORRECTION_BLOCKS[version];
            int blockEccLen = ECC_CODEWORDS_PER_BLOCK[version];
            int rawCodewords = getNumRawDataModules(version) / 8;
            int numShortBlocks = numBlocks - rawCodewords % numBlocks;
            int shortBlockLen = rawCodewords / numBlocks;

            byte[][] blocks = new byte[numBlocks][];
            byte[] divisor = reedSolomonComputeDivisor(blockEccLen);
            for (int i = 0, k = 0; i < numBlocks; i++) {
                int datLen = shortBlockLen - blockEccLen + (i < numShortBlocks ? 0 : 1);
                byte[] dat = new byte[datLen];
                System.arraycopy(data, k, dat, 0, datLen);
                k += datLen;
                byte[] ecc = reedSolomonComputeRemainder(dat, divisor);
                // 短块在数据末尾补一个占位字节，交织时跳过
                byte[] block = new byte[shortBlockLen + 1];
                System.arraycopy(dat, 0, block, 0, datLen);
                System.arraycopy(ecc, 0, block, block.length - blockEccLen, blockEccLen);
                blocks[i] = block;
            }

            byte[] result = new byte[rawCodewords];
            for (int i = 0, k = 0; i < blocks[0].length; i++) {
                for (int j = 0; j < blocks.length; j++) {
                    if (i != shortBlockLen - blockEccLen || j >= numShortBlocks) {
                        result[k++] = blocks[j][i];
                    }
                }
            }
            return result;
        }

        private static byte[] reedSolomonComputeDivisor(int degree) {
            byte[] result = new byte[degree];
            result[degree - 1] = 1;
            int root = 1;
            for (int i = 0; i < degree; i++) {
                for (int j = 0; j < result.length; j++) {
                    result[j] = (byte) reedSolomonMultiply(result[j] & 0xFF, root);
                    if (j + 1 < result.length) {
                        result[j] ^= result[j + 1];
                    }
                }
                root = reedSolomonMultiply(root, 0x02);
            }
            return result;
        }

        private static byte[] reedSolomonComputeRemainder(byte[] data, byte[] divisor) {
            byte[] result = new byte[divisor.length];
            for (byte b : data) {
                int factor = (b ^ result[0]) & 0xFF;
                System.arraycopy(result, 1, result, 0, result.length - 1);
                result[result.length - 1] = 0;
                for (int i = 0; i < result.length; i++) {
                    result[i] ^= (byte) reedSolomonMultiply(divisor[i] & 0xFF, factor);
                }
            }
            return result;
        }

        /** GF(2^8) 乘法，模多项式 x^8 + x^4 + x^3 + x^2 + 1 */
        private static int reedSolomonMultiply(int x, int y) {
            int z = 0;
            for (int i = 7; i >= 0; i--) {
                z = (z << 1) ^ ((z >>> 7) * 0x11D);
                z ^= ((y >>> i) & 1) * x;
            }
            return z;
        }

        private void setFunctionModule(int x, int y, boolean dark) {
            modules[y][x] = dark;
            isFunction[y][x] = true;
        }

        private void drawFunctionPatterns() {
            for (int i = 0; i < size; i++) {
                setFunctionModule(6, i, i % 2 == 0);
                setFunctionModule(i, 6, i % 2 == 0);
            }
            drawFinderPattern(3, 3);
            drawFinderPattern(size - 4, 3);
            drawFinderPattern(3, size - 4);

            int[] alignPos = getAlignmentPatternPositions();
            int numAlign = alignPos.length;
            for (int i = 0; i < numAlign; i++) {
                for (int j = 0; j < numAlign; j++) {
                    // 和三个定位图形重叠的不画
                    if (!(i == 0 && j == 0 || i == 0 && j == numAlign - 1 || i == numAlign - 1 && j == 0)) {
                        drawAlignmentPattern(alignPos[i], alignPos[j]);
                    }
                }
            }
            // 先占住格式信息的位置，选好掩码后再写
            drawFormatBits(0);
            drawVersion();
        }

        private void drawFormatBits(int mask) {
            int data = ECL_FORMAT_BITS << 3 | mask;
            int rem = data;
            for (int i = 0; i < 10; i++) {
                rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
            }
            int bits = (data << 10 | rem) ^ 0x5412;

            for (int i = 0; i <= 5; i++) {
                setFunctionModule(8, i, getBit(bits, i));
            }
            setFunctionModule(8, 7, getBit(bits, 6));
            setFunctionModule(8, 8, getBit(bits, 7));
            setFunctionModule(7, 8, getBit(bits, 8));
            for (int i = 9; i < 15; i++) {
                setFunctionModule(14 - i, 8, getBit(bits, i));
            }

            for (int i = 0; i < 8; i++) {
                setFunctionModule(size - 1 - i, 8, getBit(bits, i));
            }
            for (int i = 8; i < 15; i++) {
                setFunctionModule(8, size - 15 + i, getBit(bits, i));
            }
            setFunctionModule(8, size - 8, true);
        }

        private void drawVersion() {
            if (version < 7) {
                return;
            }
            int rem = version;
            for (int i = 0; i < 12; i++) {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            int bits = version << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean bit = getBit(bits, i);
                int a = size - 11 + i % 3;
                int b = i / 3;
                setFunctionModule(a, b, bit);
                setFunctionModule(b, a, bit);
            }
        }

        private void drawFinderPattern(int x, int y) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dx = -4; dx <= 4; dx++) {
                    int dist = Math.max(Math.abs(dx), Math.abs(dy));
                    int xx = x + dx;
                    int yy = y + dy;
                    if (0 <= xx && xx < size && 0 <= yy && yy < size) {
                        setFunctionModule(xx, yy, dist != 2 && dist != 4);
                    }
                }
            }
        }

        private void drawAlignmentPattern(int x, int y) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    setFunctionModule(x + dx, y + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }

        private int[] getAlignmentPatternPositions() {
            if (version == 1) {
                return new int[0];
            }
            int numAlign = version / 7 + 2;
            int step = version == 32 ? 26 : (version * 4 + numAlign * 2 + 1) / (numAlign * 2 - 2) * 2;
            int[] result = new int[numAlign];
            result[0] = 6;
            for (int i = numAlign - 1, pos = size - 7; i >= 1; i--, pos -= step) {
                result[i] = pos;
            }
            return result;
        }

        /** 按之字形从右下角开始放数据位，跳过功能图形 */
        private void drawCodewords(byte[] data) {
            int i = 0;
            for (int right = size - 1; right >= 1; right -= 2) {
                if (right == 6) {
                    right = 5;
                }
                for (int vert = 0; vert < size; vert++) {
                    for (int j = 0; j < 2; j++) {
                        int x = right - j;
                        boolean upward = ((right + 1) & 2) == 0;
                        int y = upward ? size - 1 - vert : vert;
                        if (!isFunction[y][x] && i < data.length * 8) {
                            modules[y][x] = getBit(data[i >>> 3], 7 - (i & 7));
                            i++;
                        }
                    }
                }
            }
        }

        private void applyMask(int mask) {
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    boolean invert;
                    switch (mask) {
                        case 0:
                            invert = (x + y) % 2 == 0;
                            break;
                        case 1:
                            invert = y % 2 == 0;
                            break;
                        case 2:
                            invert = x % 3 == 0;
                            break;
                        case 3:
                            invert = (x + y) % 3 == 0;
                            break;
                        case 4:
                            invert = (x / 3 + y / 2) % 2 == 0;
                            break;
                        case 5:
                            invert = x * y % 2 + x * y % 3 == 0;
                            break;
                        case 6:
                            invert = (x * y % 2 + x * y % 3) % 2 == 0;
                            break;
                        default:
                            invert = ((x + y) % 2 + x * y % 3) % 2 == 0;
                            break;
                    }
                    modules[y][x] ^= invert & !isFunction[y][x];
                }
            }
        }

        /** 按标准的四条规则给掩码打分，分低的更容易识别 */
        private int getPenaltyScore() {
            int result = 0;
            // 规则 1：同色连续 5 个以上
            for (int y = 0; y < size; y++) {
                result += runPenalty(y, true);
            }
            for (int x = 0; x < size; x++) {
                result += runPenalty(x, false);
            }
            // 规则 2：2×2 同色块
            for (int y = 0; y < size - 1; y++) {
                for (int x = 0; x < size - 1; x++) {
                    boolean color = modules[y][x];
                    if (color == modules[y][x + 1] && color == modules[y + 1][x] && color == modules[y + 1][x + 1]) {
                        result += 3;
                    }
                }
            }
            // 规则 3：像定位图形的 1:1:3:1:1 且一侧留 4 格白
            for (int y = 0; y < size; y++) {
                for (int x = 0; x + 10 < size; x++) {
                    if (finderLike(y, x, true)) {
                        result += 40;
                    }
                }
            }
            for (int x = 0; x < size; x++) {
                for (int y = 0; y + 10 < size; y++) {
                    if (finderLike(x, y, false)) {
                        result += 40;
                    }
                }
            }
            // 规则 4：黑色比例偏离 50%
            int dark = 0;
            for (boolean[] row : modules) {
                for (boolean m : row) {
                    if (m) {
                        dark++;
                    }
                }
            }
            int total = size * size;
            int k = (Math.abs(dark * 20 - total * 10) + total - 1) / total - 1;
            result += Math.max(0, k) * 10;
            return result;
        }

        private boolean get(int line, int pos, boolean horizontal) {
            return horizontal ? modules[line][pos] : modules[pos][line];
        }

        private int runPenalty(int line, boolean horizontal) {
            int result = 0;
            boolean runColor = false;
            int runLen = 0;
            for (int pos = 0; pos < size; pos++) {
                boolean color = get(line, pos, horizontal);
                if (pos > 0 && color == runColor) {
                    runLen++;
                } else {
                    if (runLen >= 5) {
                        result += 3 + (runLen - 5);
                    }
                    runColor = color;
                    runLen = 1;
                }
            }
            if (runLen >= 5) {
                result += 3 + (runLen - 5);
            }
            return result;
        }

        private static final boolean[] FINDER_LIKE_1 = {true, false, true, true, true, false, true, false, false, false, false};
        private static final boolean[] FINDER_LIKE_2 = {false, false, false, false, true, false, true, true, true, false, true};

        private boolean finderLike(int line, int start, boolean horizontal) {
            boolean match1 = true;
            boolean match2 = true;
            for (int i = 0; i < 11; i++) {
                boolean color = get(line, start + i, horizontal);
                if (color != FINDER_LIKE_1[i]) {
                    match1 = false;
                }
                if (color != FINDER_LIKE_2[i]) {
                    match2 = false;
                }
            }
            return match1 || match2;
        }

        private static boolean getBit(int x, int i) {
            return ((x >>> i) & 1) != 0;
        }
    }
}
