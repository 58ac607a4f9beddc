/*
 * Wraps the Ali TV SDK account features in a singleton that tracks init state, login state and the
 * user's profile. getInstance creates the object and starts SDK init, and the SDK reports back
 * through the init and auth listener methods below, which set isInit and isAuth. login and
 * changeAccount only act once init has finished. After a successful auth, setAccountData fetches
 * the profile and signals the stored Handler with message 0 on success or 1 on failure.
 */
package cn.lanbedor.ibst.Utils.Pay;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.de.aligame.api.AliTvSdk;
import com.de.aligame.core.api.Listeners;

public class AliAccount implements Listeners.IInitListener,Listeners.IAuthListener {  
    
    public static final int AUTH_SUCCESS=0;
    public static final int AUTH_ERROR=1;
    
    /**
     * Shared instance; destroy and onInitError set it back to null, so the next getInstance builds
     * a new one and runs init again.
     */
    private static AliAccount aliPaySDK=null; 
    /**
     * Last auth error text, kept static so callers can read it after receiving message 1;
     * initTvSDK and logout clear it.
     */
    public static String ERROR_MESSAGE="";
    
    private final String APPKEY = "YOUR_APP_KEY"; //应用key
    private final String APP_SECRET = "YOUR_APP_SECRET";//应用秘钥

    private Context context;
    private String nickname="" ;
    private String userId = "";
    private String avatarUrl = "";
    private String uuid = "";
    private boolean isInit=false;
    private boolean isAuth=false;
    /**
     * Handler waiting for the outcome of login or changeAccount; it receives message 0 on success
     * or 1 on error.
     */
    private Handler loginFinishCallback=null;
    private String TAG = AliAccount.class.getSimpleName();
	
    public AliAccount(Context context) {
    	this.context = context;
    	uuid="";
        isAuth=false;
    }
    
    public static AliAccount getInstance(Context context) {
    	
    	// Init starts only when the instance is first created and finishes later in onInitFinish,
    	// so isInit can still be false right after this returns.
    	if (aliPaySDK== null) {
    		aliPaySDK=new AliAccount(context);
    		aliPaySDK.initTvSDK();
		}
    	
		return aliPaySDK;
	}
    
    public void login(Handler callback) {
    	loginFinishCallback=callback;
    	// Before onInitFinish has run, this only stores the handler and sends no message.
    	if (isInit) {
    		boolean isAuthLogin=AliTvSdk.Account.checkAuthAndLogin();
    		// When checkAuthAndLogin returns false, the result comes later through onAuthSucess or
    		// onAuthError.
    		if (isAuthLogin==true) {
				isAuth=true;
				setAccountData();
			}
		}
	}
    public void changeAccount(Handler callback) {
    	loginFinishCallback=callback;
    	if (isInit) {
			AliTvSdk.Account.changeAccount();
		}
	}
    
    /**
     * Resets local fields only; the SDK is not called.
     */
    public void logout() {
        isAuth=false;
        avatarUrl = "";
        userId = "";
        nickname = "";
        ERROR_MESSAGE="";
    }
    
    
    public  void destroy()
    {
    	if (aliPaySDK!=null) {	
    		AliTvSdk.destroy();
    		aliPaySDK = null;
    	}
    }

    private void initTvSDK()
    {
        String appkey = APPKEY;
        String appSecret = APP_SECRET;  
        isInit=false;
        ERROR_MESSAGE="";
        // This object is passed as both the init listener and the auth listener, so the SDK's
        // callbacks arrive in the methods below.
        AliTvSdk.init(context, appkey, appSecret, this, this);
        
    }


    private void setAccountData() {
    	
    	AliTvSdk.Account.getUserInfo(new Listeners.IGetUserinfoListener() {

			@Override
			public void onSuccess(Listeners.UserInfo userInfo) {
				AliAccount.this.avatarUrl = userInfo.getAvatarUrl();
	            AliAccount.this.userId = userInfo.getUserId();
	            AliAccount.this.nickname= userInfo.getUserNick(); 
	            Log.v(TAG,""+userInfo.getBaodianBalance()+","+userInfo.getDeviceAuth());
	            // A missing nickname is replaced with a fixed display name, so getNickname is
	            // non-empty after a successful fetch.
	            if (nickname==null||nickname.length()==0) {
                   nickname="淘宝用户";
				}	          
	            // The handler is cleared after one message, so each login request is answered
	            // once.
	            if(loginFinishCallback!=null)
		    	{
		    		loginFinishCallback.sendEmptyMessage(0);
		    		loginFinishCallback=null;
		    	}
			}

			@Override
			public void onError(int errorCode) {
				if(loginFinishCallback!=null)
		    	{
		    		loginFinishCallback.sendEmptyMessage(1);
		    		loginFinishCallback=null;
		    	}
			}

		});
	}
    
    @Override
	public void onInitFinish() {
    	isInit=true;   	
    	uuid=AliTvSdk.Account.getUUID();
    	System.out.println("获取uuid="+uuid);
    	Log.v(TAG,"sdk init finish");
    	// An already authorized session loads the profile at once, which also notifies any handler
    	// set by an earlier login call.
    	isAuth=AliTvSdk.Account.isAuth();
    	if (isAuth==true) {
			setAccountData();
		}

	}

	@Override
	public void onInitError(String errorMsg) {
		Log.v(TAG,"sdk init error");
		isInit=false;
		// Clearing the singleton lets a later getInstance retry init.
		aliPaySDK = null;

	}

	@Override
	public void onLogout() {
		Log.v(TAG,"sdk auth logout");

	}

	@Override
	public void onAuthSucess(int result) {
		Log.v(TAG,"sdk auth success");
		isAuth=true;
		setAccountData();

	}

	@Override
	public void onAuthError(int errorCode, String errorMsg) {
    	// ERROR_MESSAGE is set only when a handler is waiting, and the handler stays registered,
    	// so a later success can still reach it.
    	if(loginFinishCallback!=null)
    	{
    		ERROR_MESSAGE=errorMsg;
    		loginFinishCallback.sendEmptyMessage(1);
    	}
		Log.v(TAG,"sdk auth error:"+errorMsg); 

	}

	@Override
	public void onAuthCancel() {
		Log.v(TAG,"sdk auth cancel");
	}
	
	
	public String getNickname() {
		return nickname;
	}
	public String getUserId() {		
		return userId;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public String getUuid() {	
		return uuid;
	}
}
