/*
 * Obtains an OAuth access token through the single sign-on feature of an installed Weibo client,
 * after checking that the client's package carries the expected signing certificate. getAuthToken
 * stores the listener and binds to the client's remote service. Once connected,
 * SsoServiceConnection sends the app key through a Messenger, and AuthListener turns the reply
 * bundle into onComplete, onCancel or onError. A second path launches the client's auth activity:
 * startSingleSignOn starts it for result, and authorizeCallBack reads the returned Intent. Every
 * callback goes to the same mSSOListener, which getAuthToken sets before binding.
 */
package com.baidu.sharesdk.sinasso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Single SignOn & Authorize for OAuth2.0, call {@link #getAuthToken} to start
 * authorize and get access token.
 * 
 */
public class WeiboSsoHandler
{
	/**
	 * Used as the package that the service intent is restricted to, and as the fallback action
	 * when the service action does not resolve.
	 */
	private static final String     SinaWeiboPackageName          = "com.sina.weibo";
	/**
	 * Reported through onException by getAuthToken when none of the bind attempts succeeds.
	 */
	private static final String ValueSSOBindServiceFailed = "SSOBindServiceFailed";
    /**
     * Action of the client's remote SSO service, built by appending a suffix to the package name.
     */
    private static final String SinaWeiboRemoteServiceName = SinaWeiboPackageName
            + ".remotessoservice";
    private static final String ValueSSOConnectionBroken = "SSOConnectionDisconnected";
    private static final String ValueSSOConnectionNotEstablished = "SSOConnectionNotEstablished";
	/**
	 * Shared by both inner classes and authorizeCallBack; getAuthToken assigns it.
	 */
	WeiboSsoListener                 mSSOListener                 = null;
	/**
	 * Request code for startActivityForResult; authorizeCallBack ignores results that carry any
	 * other code.
	 */
	private final int AuthActivityCode = 32973;

	/**
	 * Sent to the auth activity as the "redirectUri" extra.
	 */
	private static final String SinaWeiboRedirectUrl = "http://openapi.baidu.com/social/oauth/2.0/receiver";


	private String mAppkey;

	/**
	 * Keys and values read from the result bundle or Intent to tell success, cancel and error
	 * apart.
	 */
	private static final String KeyError                        = "error";
	private static final String KeyErrorType                    = "error_type";
	private static final String KeyAccessDenied                 = "access_denied";
	private static final String KeyAccessDeniedException        = "OAuthAccessDeniedException";
	/**
	 * Expected certificate, in the form that Signature.toCharsString returns. A package passes
	 * only if one of its signatures equals this string exactly.
	 */
	private static final String SinaWeiboSignature = "30820295308201fea00302010202044b4ef1bf300d06092a864886f70d010105050030818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c74643020170d3130303131343130323831355a180f32303630303130323130323831355a30818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c746430819f300d06092a864886f70d010101050003818d00308189028181009d367115bc206c86c237bb56c8e9033111889b5691f051b28d1aa8e42b66b7413657635b44786ea7e85d451a12a82a331fced99c48717922170b7fc9bc1040753c0d38b4cf2b22094b1df7c55705b0989441e75913a1a8bd2bc591aa729a1013c277c01c98cbec7da5ad7778b2fad62b85ac29ca28ced588638c98d6b7df5a130203010001300d06092a864886f70d0101050500038181000ad4b4c4dec800bd8fd2991adfd70676fce8ba9692ae50475f60ec468d1b758a665e961a3aedbece9fd4d7ce9295cd83f5f19dc441a065689d9820faedbb7c4a4c4635f5ba1293f6da4b72ed32fb8795f736a20c95cda776402099054fccefb4a1a558664ab8d637288feceba9508aa907fc1fe2b1ae5a0dec954ed831c0bea4";
	/**
	 * One connection object, created in the constructor, so that the same instance is passed to
	 * bindService and to unbindService.
	 */
	private ServiceConnection conn = null;
	
	private Activity mAuthActivity = null;
	
	/**
	 * A ServiceConnection for play with a service which provides SSO feature.
	 * 
	 */
	private class SsoServiceConnection implements ServiceConnection {
	    WeiboSsoHandler handler;
	    public SsoServiceConnection(WeiboSsoHandler h) {
	        handler = h;
	    }
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// The request carries only the app key. The reply arrives on replyTo, an AuthListener
			// Handler created on the thread that runs onServiceConnected, which is the main
			// thread.
			Messenger mMessenger = new Messenger(service);
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			data.putString("appKey", mAppkey);
			msg.setData(data);
			msg.replyTo = new Messenger(new AuthListener(handler));
			try
			{
				mMessenger.send(msg);
			} catch (RemoteException e)
			{
				// A RemoteException here means the service process is gone before the request was
				// delivered.
				handler.mSSOListener.onException(ValueSSOConnectionNotEstablished);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
		    // Called when the bound service's process dies. It is reported as a broken connection
		    // rather than as an auth error.
		    handler.mSSOListener.onException(ValueSSOConnectionBroken);
		}
	};

	/**
	 * A receiver to transfer the response of SSO authorize.
	 *
	 */
	private static class AuthListener extends Handler
	{
	    /**
	     * Explicit back-reference because this class is static. All results go to
	     * handler.mSSOListener.
	     */
	    WeiboSsoHandler handler;
	    public AuthListener(WeiboSsoHandler h) {
	        handler = h;
	    }
	    
		@Override
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			// A missing "error" entry means success, and the whole reply bundle goes to
			// onComplete.
			String error = data.getString(KeyError);
			if (error == null)
			{
			    handler.mSSOListener.onComplete(data);
			} else
			{
				// In ShareActivity when SSO success, 2 Extras
				// will be put in, KeyError & KeyErrorType.
				// when KeyError equals null, it is SSO success.
				// otherwise, check whether it is a user cancel
				// by value in KeyErrorType.
				if (error.equals(KeyAccessDenied)
						|| data.getString(KeyErrorType).equals(
								KeyAccessDeniedException))
				{
				    handler.mSSOListener.onCancel();
				} else
				{
				    handler.mSSOListener.onError(error);
				}
			}
		}
	}
	

	/**
	 * The connection is created here, so bind and unbind always share one instance for the life of
	 * this handler.
	 */
	public WeiboSsoHandler(Activity activity, String appKey){
		mAuthActivity = activity;
		mAppkey = appKey;
		conn = new SsoServiceConnection(this);
	}
	
	/**
	 * startSingleSignOn builds its explicit auth-activity intent from these two fields.
	 */
	String ssoPackageName = null;
	String ssoActivityName = null;
	
	/**
	 * With a null or blank name (for example "  ", which trims to ""), it first tries the service
	 * action limited to SinaWeiboPackageName, then an intent whose action is the package name
	 * itself. With a given name, it tries the service action limited to that package, then the
	 * action with no package limit. Each attempt still has to pass the signature check in
	 * bindSinaWeiboService.
	 */
	private boolean bindRemoteSSOService(String name)
	{
	    
	    // Binds through the application context; startSingleSignOn later unbinds through
	    // getApplication().
	    Context ctx = mAuthActivity.getApplicationContext();
	    boolean isConn = false;
	    if (name == null || name.trim().equals("")) {
            
	        Intent i = new Intent(SinaWeiboRemoteServiceName);
            i.setPackage(SinaWeiboPackageName);
            isConn = bindSinaWeiboService(ctx, i);
            if (isConn == false) {
                isConn = bindSinaWeiboService(ctx, new Intent(SinaWeiboPackageName));
            }
        }
        else {
            Intent i = new Intent(SinaWeiboRemoteServiceName);
            i.setPackage(name);
            isConn = bindSinaWeiboService(ctx, i);
            if (isConn == false) {
                isConn = bindSinaWeiboService(ctx, new Intent(SinaWeiboRemoteServiceName));
            }
	    }
	    return isConn;
	}

	private boolean bindSinaWeiboService(Context ctx, Intent i)
	{
	    // Resolves the intent to a single service. It fails with false when nothing resolves or
	    // when the resolving package lacks the expected certificate.
	    ResolveInfo info = ctx.getPackageManager().resolveService(i, 0);
	    if (info == null || info.serviceInfo == null
	            || !hasSinaWeiboSignature(ctx, info.serviceInfo.packageName)) {
	        return false;
	    }
	    // Pins the intent to the resolved component, so the bind goes exactly to the package whose
	    // signature was just checked. BIND_AUTO_CREATE starts the service if it is not running.
	    i.setComponent(new ComponentName(info.serviceInfo.packageName,
	            info.serviceInfo.name));
	    return ctx.bindService(i, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Returns true on the first matching signature. It returns false when the package is not
	 * installed, has no signatures, or none of them match.
	 */
	private boolean hasSinaWeiboSignature(Context ctx, String packageName)
	{
	    try
	    {
	        PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
	                packageName, PackageManager.GET_SIGNATURES);
	        if (packageInfo.signatures == null) {
	            return false;
	        }
	        for (Signature signature : packageInfo.signatures)
	        {
	            if (SinaWeiboSignature.equals(signature.toCharsString()))
	            {
	                return true;
	            }
	        }
	    } catch (PackageManager.NameNotFoundException e)
	    {
	        return false;
	    }
	    return false;
	}

	/**
	 * Launches the auth activity for result with the app key and redirect URI. It returns true
	 * only when startActivityForResult did not throw.
	 */
	final boolean startSingleSignOn()
	{
		boolean didStartActivity = false;
		Intent intent = new Intent();
		intent.setClassName(ssoPackageName, ssoActivityName);

		intent.putExtra("appKey", mAppkey);
		intent.putExtra("redirectUri", SinaWeiboRedirectUrl);

		// Aborts before launching when the resolving activity's package fails the certificate
		// check, unbinding the service first.
		if (!validateAppSignatureForSinaWeibo(mAuthActivity, intent))
		{
			mAuthActivity.getApplication().unbindService(conn);
			return false;
		}

		try
		{
			mAuthActivity.startActivityForResult(intent, AuthActivityCode);
			didStartActivity = true;
		} catch (ActivityNotFoundException e)
		{
		}

		// Unbinds whether or not the launch succeeded. The outcome then arrives through
		// onActivityResult and authorizeCallBack.
		mAuthActivity.getApplication().unbindService(conn);
		return didStartActivity;
	}

	/**
	 * Same certificate test as hasSinaWeiboSignature, but applied to whichever package resolves
	 * the activity intent. The loop checks every signature instead of stopping at the first match.
	 */
	private boolean validateAppSignatureForSinaWeibo(Activity activity,
			Intent i)
	{

		boolean flag = false;

		ResolveInfo resolveInfo = activity.getPackageManager()
				.resolveActivity(i, 0);
		if (null == resolveInfo)
		{
			return false;
		}

		String packageName = resolveInfo.activityInfo.packageName;

		try
		{
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(packageName,
							PackageManager.GET_SIGNATURES);
			
			Signature[] signatures = packageInfo.signatures;

			for (Signature signature : signatures)
			{
				if (SinaWeiboSignature.equals(signature.toCharsString()))
				{
					flag = true;
				}
			}

		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}

		return flag;
	}

	/**
	 * Meant to be forwarded from the host activity's onActivityResult. On RESULT_OK, "error" is
	 * read first and "error_type" only if "error" is absent, so "error_type" =
	 * "OAuthAccessDeniedException" with no "error" leads to onCancel. On RESULT_CANCELED, onError
	 * is called if an Intent came back, otherwise onCancel. Other result codes are ignored.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == AuthActivityCode)
		{
			if (Activity.RESULT_OK == resultCode)
			{
				// Check OAuth 2.0/2.10 error code.
				String error = data.getStringExtra(KeyError);
				if (error == null)
				{
					error = data.getStringExtra(KeyErrorType);
				}

				// check OAuth 2.0/2.10 error code.
				if (error != null)
				{
					if (error.equals(KeyAccessDenied)
							|| error.equals(KeyAccessDeniedException)){
						mSSOListener.onCancel();
					}
					else{
						mSSOListener.onError(error);
					}
					
				} else{
					
				    // On success, all extras of the returned Intent are passed on.
				    mSSOListener.onComplete(data.getExtras());
				}

			} else if (resultCode == Activity.RESULT_CANCELED)
			{
				if (data != null)
				{
					mSSOListener.onError(data.getStringExtra(KeyError));
				} else
				{
					// 取消sso
					mSSOListener.onCancel();
				}

			}
		}
	}

	/**
	 * A null or blank packageName uses the default client package. A failed bind calls onException
	 * at once; otherwise the result arrives later through the service connection.
	 */
	public void getAuthToken(WeiboSsoListener listener, String packageName)
	{
		mSSOListener = listener;
		boolean bound = bindRemoteSSOService(packageName);
		if(!bound){
		    mSSOListener.onException(ValueSSOBindServiceFailed);
		}
        
	}
}
