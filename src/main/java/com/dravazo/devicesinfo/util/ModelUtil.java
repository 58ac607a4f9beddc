/*
 * Resolves the device model string by trying sources in a fixed order: the build model when it is
 * DM1002, the MODEL value from DevInfoManager, the product model from SystemInfoManager, then the
 * text of a device node file. If any step in that chain throws, getModel falls back to
 * Rom.getModel(). loadNode reads a whole file and treats an empty one as a failure, which sends
 * getModel to that last fallback.
 */
package com.dravazo.devicesinfo.util;

import android.app.DevInfoManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dravazo.devicesinfo.rom.Rom;
import com.dravazo.manager.SystemInfoManager;

import java.io.BufferedReader;
import java.io.FileReader;

public class ModelUtil {
    private final static String TAG = "ModelUtil";
    private static String model = "";
    private SystemInfoManager systemInfoManager = null;
    /**
     * Gets the SystemInfoManager on first use and keeps it for later calls; a RemoteException
     * gives an empty string, which getModel treats as no answer and moves to the next source.
     */
    public String getTVModel(){
        try {
            if (systemInfoManager == null){
                systemInfoManager = SystemInfoManager.getSystemInfoManager();
            }
            return systemInfoManager.getProductModel();
        } catch (RemoteException e){
            Log.i(TAG, "Get tv model error");
        }
        return "";
    }
    public String getModel(DevInfoManager devInfoManager){
        if (TextUtils.isEmpty(model)){
            String moduleModel = Build.MODEL;
            if ("DM1002".equals(moduleModel))
                return moduleModel;
            try {
                String devModel = devInfoManager.getValue("MODEL");
                // If getValue returns null, trim() throws a NullPointerException, which the catch
                // below turns into the Rom.getModel() fallback.
                devModel = devModel.trim();
                if (!TextUtils.isEmpty(devModel)){
                    return devModel;
                }

                String tvModel = getTVModel();
                if (!TextUtils.isEmpty(tvModel)){
                    return tvModel;
                }

                String amlModel = loadNode("sys/class/aml_keys/aml_keys/model");
                return amlModel;

            }catch(Exception ex){
                Log.i(TAG, "Get model from rom");
                return Rom.getModel();
            }
        }
        return model;
    }
    private static ModelUtil modelUtil;

    /**
     * Reads in 1024-char chunks until read returns -1; an empty file throws so callers can try
     * another source.
     */
    public static String loadNode(String node) throws Exception {
        StringBuffer sb = new StringBuffer(1000);
        BufferedReader bf = new BufferedReader(new FileReader(node));
        char[] chars = new char[1024];
        while(true) {
            int n = bf.read(chars);
            if(n == -1)
                break;
            sb.append(String.valueOf(chars,0,n));
        }
        bf.close();
        if("".equals(sb.toString()))
            throw new Exception();
        return sb.toString();
    }

    public static ModelUtil getInstance(){
        if (modelUtil == null){
            modelUtil = new ModelUtil();
        }
        return modelUtil;
    }
}
