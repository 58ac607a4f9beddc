package cn.lanbedor.ibst.Utils.Pay;

/**
 * State of the BST platform's pay (ipvbst): OVER is false while its pay screen is up, and the
 * buying screens set it true when they resume.
 */
public class BstPay {
    public static boolean OVER = true;
}
