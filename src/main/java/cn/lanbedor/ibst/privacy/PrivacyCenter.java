/*
 * Loads a text file from the app's assets and returns its contents, read as UTF-8 line by line.
 */
package cn.lanbedor.ibst.privacy;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PrivacyCenter {

    private Context context;

    public PrivacyCenter(Context context){
        this.context = context;
    }

    /**
     * get the policy_agreement content
     * @param path: policy_agreement path in assets
     */
    public String initAssets(String path){
        String readTxt = null;
        try {
            InputStream is = context.getAssets().open(path);
            readTxt = getString(is);
        }catch (IOException e){
            e.printStackTrace();
        }
        // null is returned when the asset cannot be opened.
        return readTxt;
    }

    /**
     * InputStream to string
     */
    public String getString(InputStream is){
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is,"UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        BufferedReader br = new BufferedReader(isr);
        String readLine;
        StringBuffer sb = new StringBuffer("");
        try {
            while ((readLine = br.readLine()) != null){
                sb.append(readLine);
                // Every line, including the last, is followed by "\n", so line endings are
                // normalised and non-empty text always ends with a newline.
                sb.append("\n");
            }
        }catch (IOException e){
            // On a read error, the text read so far is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
