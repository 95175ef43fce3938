/*
 * Independent static helpers for dp-to-pixel scaling, hex and binary byte conversion, plane
 * geometry on PointF, file names, shortcut switch flags and joining bytes; angleBetween builds on
 * distance.
 */
package com.robot.td.minirobot.utils;

import android.graphics.PointF;

import com.robot.td.minirobot.model.db.bean.ShortcutBean;

/**
 * @Description: 计算工具
 */
public class CalculateUtils {

    /**
     * dp数值转换为px数值
     *
     * @param dipValue dp数值
     * @return px数值
     */
    public static int dpToPx(int dipValue) {
        float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: density 2.75 and 10 dp give
        // 28.0, so 28 px.
        return (int) (dipValue * scale + 0.5);
    }

    //需要一个16进制的数组
    public static char[] HexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String byteToHex(byte b) {
        //使用与运算是的byte按照二进制补码来重新赋值变量,那么>>4即右移4位时,正数高位补0,负数高位补1
        return "" + HexDigits[b >> 4 & 0xf] + HexDigits[b & 0xf];
    }

    /**
     * 二进制字符串转为byte
     */
    public static byte binaryStringToByte(String binaryString) {
        double temp;
        byte b = 0;
        int j = 0;
        for (int i = binaryString.length() - 1; i >= 0; i--) {
            // Works from the last character with weight 2^j, and the compound += narrows each sum
            // to byte, so "101" gives 5 and "11111111" wraps to -1. An empty string gives 0, and a
            // non-digit character throws NumberFormatException.
            temp = Byte.parseByte("" + binaryString.charAt(i)) * Math.pow(2, j);
            b += temp;
            j++;
        }
        return b;
    }

    /**
     * 计算两点之间距离
     */
    public static double distance(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return Math.sqrt(x * x + y * y);
    }

    //a为顶点，返回边ac与边ab之间的夹角（度）
    public static double angleBetween(PointF c, PointF a, PointF b) {
        double ab = distance(a, b);
        double bc = distance(c, b);
        double ac = distance(c, a);
        // This is the law of cosines, and the clamp keeps rounding error from pushing acos out of
        // range. Example: c(1,0), a(0,0), b(0,1) give cr = (1+1-2)/2 = 0, so the angle is 90
        // degrees.
        double cr = (ab * ab + ac * ac - bc * bc) / (ab * 2 * ac);
        if (cr < -1) {
            cr = -1;
        } else if (cr > 1) {
            cr = 1;
        }
        return Math.toDegrees(Math.acos(cr));
    }

    public static float crossProduct(PointF p1, PointF p2, PointF p3) {
        float x1 = p1.x - p2.x;
        float y1 = -(p1.y - p2.y);
        float x2 = p3.x - p2.x;
        // Cross product of p1-p2 and p3-p2 with y negated, so screen coordinates act as y-up:
        // p2(0,0), p1(1,0), p3(0,-1) give 1, which is positive when p3 is counterclockwise from p1
        // on screen.
        return x1 * -(p3.y - p2.y) - y1 * x2;
    }

    /**
     * 根据文件路径获取无后缀文件名
     *
     * @param filePath 文件路径
     **/
    public static String getFileNameWithoutExtension(String filePath) {
        // "/a/b/c.txt" gives "c"; a path with no dot, or with its last dot before the last slash,
        // throws StringIndexOutOfBoundsException.
        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
    }

    /**
     * 是否有任一InterSwitch开启
     *
     * @return true 有 false 无
     */
    public static boolean hasInterSwitch(ShortcutBean shortcut) {
        // A null switch counts as off.
        Boolean leftFrontInterSwitch = shortcut.getInterSwitch1() == null ? false : shortcut.getInterSwitch1();
        Boolean rightFrontInterSwitch = shortcut.getInterSwitch2() == null ? false : shortcut.getInterSwitch2();
        Boolean bottomInterSwitch = shortcut.getInterSwitch3() == null ? false : shortcut.getInterSwitch3();
        return leftFrontInterSwitch || bottomInterSwitch || rightFrontInterSwitch;
    }

    public static int bytesToShort(byte b1, byte b2) {
        // Joins the bytes big-endian, and the short cast sign-extends, so 0xFF and 0xFE give -2.
        return (short) (((b1 & 0xff) << 8) | (b2 & 0xff));
    }

    /**
     * 拿到byte无符号值
     */
    public static int unsignedByte(byte b) {
        return b & (0xFF);
    }

}
