/*
 * Lets the user pick a father photo and a mother photo, then runs a background task that decodes
 * both, looks for a face in each and posts the paths and face measurements to a server. A
 * successful reply gives a description, an index and a child image URL; the image is downloaded
 * and handed to the result screen. Any failure puts its message in an alert overlay inside the
 * layout. A stored free-use count gates each run. The decoded bitmaps live in static fields so
 * other screens can read them, and onDestroy recycles them.
 */
package com.lanrora.babymaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.media.FaceDetector.Face;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrora.babymaker.ad.ADManager;
import com.lanrora.babymaker.net.BusinessHelper;
import com.lanrora.babymaker.net.PostParameter;
import com.lanrora.babymaker.utils.ImageDownloadTask;
import com.lanrora.babymaker.utils.ShareUtils;
import com.lanrora.babymaker.utils.SystemHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCompraeActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Defaults that onCreate replaces with the real display size; their product is passed to the
     * child-image download.
     */
    public static int SCREEN_W = 480;
    public static int SCREEN_H = 800;

    private static final String SERVER_URL = "http://app-server.example/servlet/babymaker.do";

    /**
     * Set only in onActivityResult; the start button refuses to run while either path is empty.
     */
    private String mFatherBitmapPath;
    private String mMotherBitmapPath;

    private ImageView mFatherImg;
    private ImageView mMotherImg;

    /**
     * Static so ChildViewActivity can read the child image without passing it in an intent; the
     * task fills these and onDestroy clears them.
     */
    public static Bitmap mFatherBitmap;
    public static Bitmap mMotherBitmap;
    public static Bitmap mChildBitmap;

    /**
     * Progress overlay, shown while CompraeTask runs and hidden in onPostExecute.
     */
    private View mCreateLine;

    private Button mStart;

    private ArrayList<String> list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_star_compare_result);

        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        SCREEN_W = dm.widthPixels;
        SCREEN_H = dm.heightPixels;

        mCreateLine = findViewById(R.id.create_line);
        // Returning true consumes every touch, so taps cannot reach the buttons behind the overlay
        // while it is visible.
        mCreateLine.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The alert overlay consumes touches in the same way; only its own ok and cancel buttons
        // close it.
        findViewById(R.id.alert_dialog).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mFatherImg = (ImageView) findViewById(R.id.baba);
        mFatherImg.setOnClickListener(this);
        mMotherImg = (ImageView) findViewById(R.id.mama);
        mMotherImg.setOnClickListener(this);

        mStart = (Button) findViewById(R.id.start);
        mStart.setOnClickListener(this);

        View c = findViewById(R.id.btn_cancel);
        c.setOnClickListener(this);

        View ok = findViewById(R.id.btn_ok);
        ok.setOnClickListener(this);

        View face_top_back = findViewById(R.id.face_top_back);
        face_top_back.setOnClickListener(this);
	}

    /**
     * Returns the first face FaceDetector finds, or null when the bitmap is null or no face is
     * found.
     */
    private Face checkFace(Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        }
        Face f[] = new Face[2];
        // Allows up to two faces, but only slot 0 is read; the detector leaves the array slots
        // null when nothing is found.
        FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 2);
        faceDetector.findFaces(bitmap, f);
        return f[0];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the tapped view's id, so one handler serves both pictures, and
        // findViewById(requestCode) below finds the image view to fill.
        if (requestCode == R.id.baba || requestCode == R.id.mama) {
            if (resultCode == RESULT_OK && data != null) {
                // 获取返回的图片列表
                ArrayList<String> path = data.getStringArrayListExtra("select_result");
                // The selector is started with a maximum of one picture, so the first entry is the
                // chosen file.
                String s = path.get(0);

                if (requestCode == R.id.baba) {
                    this.mFatherBitmapPath = s;
                } else {
                    this.mMotherBitmapPath = s;
                }

                ImageView img = (ImageView) findViewById(requestCode);
                Picasso.with(this).load(new File(s)).into(img);
            } else {
                // Reached when the user backs out of the selector or no data comes back.
                showError("未选择照片！");
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            // Both parent images open the same selector; passing the view id as the request code
            // tells onActivityResult which parent was picked.
            case R.id.baba:
            case R.id.mama:
                // 启动MultiImageSelectorActivity
                Intent intent = new Intent(FaceCompraeActivity.this, MultiImageSelectorActivity.class);
                // 是否显示相机
                intent.putExtra("show_camera", true);
                // 最大可选择图片数量
                intent.putExtra("max_select_count", 1);
                // 选择模式
                intent.putExtra("select_count_mode", 0);
                // 默认选择
                intent.putStringArrayListExtra("default_list", list);
                // 开始选择
                startActivityForResult(intent, id);
                break;

            case R.id.btn_cancel:
            case R.id.btn_ok:
                // Both overlay buttons only hide the alert; neither retries the run.
                findViewById(R.id.alert_dialog).setVisibility(View.GONE);
                break;

            case R.id.start:
            {
                // The father is checked first, so when both photos are missing only the father
                // message appears.
                if (TextUtils.isEmpty(mFatherBitmapPath)) {
                    showError("无论你多牛，没有一个男人你还是生不出孩子的");
                    return;
                }
                if (TextUtils.isEmpty(mMotherBitmapPath)) {
                    showError("无论你多牛，没有一个女人你还是生不出孩子的");
                    return;
                }
                // While free uses remain, the task runs only if ADManager.checkReserveTime agrees;
                // otherwise the click does nothing.
                if (SystemHelper.getInstances().getFreeCount(this) > 0) {
                    if (ADManager.checkReserveTime(this))
                        new CompraeTask().execute();
                } else {
                    Dialog alertDialog = new AlertDialog.Builder(this).
                            setMessage("亲，用的开心给个评价吧^_^，感谢！").
                            setPositiveButton("分享", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing share or rate sets the free count to 200 before
                                    // acting.
                                    SystemHelper.getInstances().setFreeCount(getApplicationContext(), 200);
                                    ShareUtils.showShare(getApplicationContext(), null, null);
                                    showError("今天可免费使用！");
                                }
                            }).
                            setNeutralButton("评价", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SystemHelper.getInstances().setFreeCount(getApplicationContext(), 200);
                                    //用户点击后，market打开应用所在的页面
                                    String str = "market://details?id=" + getPackageName();
                                    Intent localIntent = new Intent("android.intent.action.VIEW");
                                    localIntent.setData(Uri.parse(str));
                                    try {
                                        FaceCompraeActivity.this.startActivity(localIntent);
                                    } catch (ActivityNotFoundException e) {
                                        // Thrown when no app can open the market link; the
                                        // free-use toast below still shows afterwards.
                                        showError("貌似您没有装市场软件。类似豌豆荚之类的！");
                                    }
                                    showError("今天可免费使用！");
                                }
                            }).
                            setNegativeButton("残忍拒绝", null).
                            create();

                    alertDialog.show();
                    // Runs as soon as the dialog is shown, before any button is pressed. So even
                    // "refuse" leaves the count at 2 and permits two more runs, while share or
                    // rate later raise it to 200.
                    SystemHelper.getInstances().setFreeCount(this, 2);
                }
            }
            break;
            case R.id.face_top_back:
                this.finish();
                break;
        }
    }

    private void showError(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the alert overlay first; only when it is hidden does the key reach the
            // default handling.
            if (findViewById(R.id.alert_dialog).getVisibility() == View.VISIBLE) {
                findViewById(R.id.alert_dialog).setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles whichever shared bitmaps exist and then nulls all three, so the next run
        // decodes fresh ones; any exception is only logged.
        try {
            if (mFatherBitmap != null) {
                mFatherBitmap.recycle();
                System.gc();
            }

            if (mMotherBitmap != null) {
                mMotherBitmap.recycle();
                System.gc();
            }

            if (mChildBitmap != null) {
                mChildBitmap.recycle();
                System.gc();
            }

            mChildBitmap = null;
            mFatherBitmap = null;
            mMotherBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background job for one run. onPreExecute shows the overlay, doInBackground does the
     * decoding, detection, request and download off the UI thread, and onPostExecute hides the
     * overlay and opens the result or shows the error.
     */
    class CompraeTask extends
            AsyncTask<Void, JSONObject, MyData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mCreateLine.setVisibility(View.VISIBLE);
        }

        @Override
        protected MyData doInBackground(Void... params) {
            MyData d = new MyData();

            // Decodes downsampled RGB_565 copies of the chosen files so the face detector can scan
            // them.
            mFatherBitmap = BitmapFactory.decodeFile(mFatherBitmapPath, getBitmapOptions(mFatherBitmapPath));
            mMotherBitmap = BitmapFactory.decodeFile(mMotherBitmapPath, getBitmapOptions(mMotherBitmapPath));

            Face one = checkFace(mFatherBitmap);
            Face two = checkFace(mMotherBitmap);

            // Slots 0 and 1 always hold the paths; slots 2–5 are filled only for a parent whose
            // face was found, and stay null otherwise.
            PostParameter[] parameters = new PostParameter[6];
            parameters[0] = new PostParameter("mother", mMotherBitmapPath);
            parameters[1] = new PostParameter("father", mFatherBitmapPath);
            if (one != null) {
                d.father_renlei = true;
                parameters[2] = new PostParameter("father_confidence", one.confidence());
                parameters[3] = new PostParameter("father_eyesDistance", one.eyesDistance());
            }
            if (two != null) {
                d.mother_renlei = true;
                parameters[4] = new PostParameter("mother_confidence", two.confidence());
                parameters[5] = new PostParameter("mother_eyesDistance", two.eyesDistance());
            }

            // A null reply is treated as a connection failure in the final else branch.
            JSONObject result = BusinessHelper.post(SERVER_URL, parameters);

            if (result != null) {
                try {
                    // Only error_code 100 counts as success. A missing key makes getInt or
                    // getString throw a JSONException, which falls through to the catch that sets
                    // the generic server-problem message.
                    if (result.getInt("error_code") == 100) {
                        d.errorCode = 100;
                        d.desc = result.getString("desc");
                        d.index = result.getInt("index");
                        d.imgUrl = result.getString("img");

                        // A reserve_status of 100 calls ADManager.reserve, 200 calls
                        // cancelReserve, and any other value leaves the reservation unchanged.
                        int reserve = result.getInt("reserve_status");
                        int share_add_offer = result.getInt("share_add_offer");
                        ADManager.shareAddOffer(FaceCompraeActivity.this, share_add_offer);
                        if (reserve == 100) {
                            ADManager.reserve(FaceCompraeActivity.this);
                        } else if (reserve == 200) {
                            ADManager.cancelReserve(FaceCompraeActivity.this);
                        }

                        // The key is optional; it is stored in the system_set preferences only
                        // when present and non-empty.
                        if (result.has("waps_ad_key")) {
                            String waps_ad_key = result.getString("waps_ad_key");
                            if (!TextUtils.isEmpty(waps_ad_key)) {
                                SharedPreferences sp = getSharedPreferences("system_set", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("waps_ad_key", waps_ad_key);
                                editor.commit();
                            }
                        }

                        // If the download throws, the run is marked failed with errorCode 0 and
                        // child stays null, even though the server replied with success.
                        ImageDownloadTask it = new ImageDownloadTask();
                        try {
                            d.child = it.getBitmap(d.imgUrl, SCREEN_W * SCREEN_H, true);
                            mChildBitmap = d.child;
                        } catch (Exception e) {
                            d.errorCode = 0;
                            d.errorMsg = "嘟嘟...已经送子办公室建立链接，但是无法获取您的宝宝信息！\n\n官方QQ群：12345678！";
                            e.printStackTrace();
                        }
                    } else {
                        // For any other error code, the server's own error_msg is shown to the
                        // user.
                        d.errorCode = 0;
                        d.errorMsg = result.getString("error_msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    d.errorCode = 0;
                    d.errorMsg = "嘟嘟....已经送子办公室建立链接，但是办公室好像出了点问题！\n\n官方QQ群：12345678!";
                }
            } else {
                d.errorCode = 0;
                d.errorMsg = "嘟嘟...无法和送子办公室建立链接，请检查网络!\n\n官方QQ群：12345678!";
            }

            return d;
        }

        @Override
        protected void onPostExecute(MyData result) {
            super.onPostExecute(result);
            mCreateLine.setVisibility(View.GONE);
            // The success path shows a warning for any parent photo with no detected face, but
            // still opens the result.
            if (result.errorCode == 100) {

                String toast = null;
                // Builds the warning from the two flags. With no face for the father only it names
                // the father, for the mother only the mother, and for both it names both.
                if (result.father_renlei == false) {
                    toast = "爸爸";
                }
                if (result.mother_renlei == false) {
                    if (toast != null) {
                        toast = "爸爸,妈妈";
                    } else {
                        toast = "妈妈";
                    }
                }

                if (toast != null)
                    Toast.makeText(FaceCompraeActivity.this, "貌似这" + toast + ",不具备清晰的人脸！", Toast.LENGTH_SHORT).show();
                FaceResultActivity.showResult(FaceCompraeActivity.this, mMotherBitmapPath, mFatherBitmapPath, result.child, result.index, result.desc);
                // Each successful run costs one free use; for example, a count of 2 becomes 1.
                SystemHelper.getInstances().setFreeCount(FaceCompraeActivity.this, SystemHelper.getInstances().getFreeCount(FaceCompraeActivity.this) - 1);
            } else {
                // Failures reuse the in-layout alert overlay, putting the error message in its
                // title view.
                findViewById(R.id.alert_dialog).setVisibility(View.VISIBLE);
                TextView t = (TextView) findViewById(R.id.dialog_title);
                t.setText(result.errorMsg);
            }
        }

        /**
         * Uses two passes: the first decode only measures the file, then the same options object
         * is reused for the real decode with a sample size.
         */
        public BitmapFactory.Options getBitmapOptions(String filePath) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call fills outWidth and outHeight without
            // allocating pixels.
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = calculateInSampleSize(options, 540, 960);
            options.inJustDecodeBounds = false;
            // FaceDetector works only on RGB_565 bitmaps, so the real decode must use this config.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return options;
        }

        /**
         * Returns a power of two that keeps the image above the requested size. For a 2000×3000
         * image with bounds 540×960, the halves are 1000 and 1500. At size 1 both exceed the
         * bounds, so the size becomes 2. At size 2 the height gives 750, which is not above 960,
         * so the result is 2.
         */
        public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                         int reqHeight) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                // The loop keeps doubling only while both halved dimensions still exceed their
                // bounds, so the decoded image never falls below the requested size.
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }
    }

    /**
     * Result of one run: errorCode 100 means success and 0 means failure with errorMsg set. The
     * two flags are set only when a face was detected in that parent's photo.
     */
    class MyData {
        String errorMsg;
        int errorCode;
        String desc;
        int index;
        String imgUrl;
        Bitmap child;
        boolean mother_renlei = false;
        boolean father_renlei = false;
    }

}
