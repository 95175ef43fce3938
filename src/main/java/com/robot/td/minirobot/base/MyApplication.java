/*
 * Serves as the process-wide Application singleton: it starts the libraries, runs consent-gated
 * crash reporting, X5 and screen-casting setup, and holds shared robot state that other classes
 * reach through getInstance. At startup it fetches the product list for the build variant. It then
 * fetches each product's videos and specifications into lists kept parallel by index, and reports
 * completion or failure through one registered DataLoadCallBack. An activity-start counter detects
 * when the app goes to the background, and at that point the current connection's end time is
 * written to the database. Stored connection records are uploaded one by one at startup and
 * deleted when accepted.
 */
package com.robot.td.minirobot.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.mob.MobSDK;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.model.bean.ModelBean;
import com.robot.td.minirobot.model.db.DBUtils3_0;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.presenter.service.BluetoothReciverService;
import com.robot.td.minirobot.ui.view.BleImageView;
import com.robot.td.minirobot.utils.CalculateUtils;
import com.robot.td.minirobot.utils.DownLoadUtils;
import com.robot.td.minirobot.utils.Global;
import com.robot.td.minirobot.utils.LangUtils;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.SpUtils;
import com.robot.td.minirobot.utils.Utils;
import com.robot.td.minirobot.utils.http.CHBaseCallback;
import com.robot.td.minirobot.utils.http.CHOkHttpHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null for code that runs before that, including
     * attachBaseContext.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Set only by updatePowerLevel; 0 means the raw reading was 0, and updatePowerImage then hides
     * the icon.
     */
    public int powerLevel; //1:低电量 2:中等电量 3:高电量
    /**
     * Raw battery reading as passed to updatePowerLevel; buildStatusString shows it in brackets
     * after the header bytes.
     */
    public int currentLevel;
    public String versionName;
    public LelinkServiceInfo lelinkServiceInfo;

    public int defaultA = 1, defaultB = 1;
    /**
     * Public state written by other classes; in this class only buildStatusString reads
     * sensor4Value, statusN and the gyro fields below.
     */
    public int statusI, sensor4Value, statusK, sensor1Value, sensor2Value, statusN;
    public boolean supportUpload;
    public int deviceMode;
    public int gyroX, gyroY, gyroAngle;
    public int micValue;
    public byte[] startupCommand = new byte[] {(byte) 0xFF, (byte) 0xFE, 0x08, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFD, (byte) 0xFC};
    public byte[] resetCommand = new byte[] {(byte) 0xFF, (byte) 0xFE, 0x09, 0x01, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFD, (byte) 0xFC};
    /**
     * Starts as the same array object as resetCommand, so element writes through either name are
     * seen by both until this field is reassigned.
     */
    public byte[] currentCommand = resetCommand;
    /**
     * Created lazily with the application context, so one view instance is shared by every caller
     * of getBleImageView.
     */
    private BleImageView bleImageView; //保持单例
    private ImageView powerImageView;
    /**
     * Index 0 is never read, because updatePowerImage only indexes with levels 1 to 3, so each
     * level maps straight to its drawable.
     */
    private int[] powerImageResIds = new int[] {0, R.drawable.power1_edu, R.drawable.power2_edu, R.drawable.power3_edu};
    private HttpProxyCacheServer proxyCacheServer;

    /**
     * buildStatusString adds packetOffset - 1 to every payload index, and it adds byte 3 to the
     * header only when this is 1.
     */
    public int packetOffset = 1; //解析状态码指令时的偏移量

    public HashMap<String, String> stringParams = new HashMap<>();
    public ArrayList<ModelBean> modelList = new ArrayList<>(); //所有机器人模型列表
    public HashMap<String, ArrayList<ModelBean>> modelVideoMap = new HashMap<>(); //每款机器人对应的视频列表
    /**
     * Kept parallel to modelList: entry i holds the specifications of model i, and
     * loadVideosAndSpecs fills it in place.
     */
    public ArrayList<ArrayList<ModelBean>> specificationLists = new ArrayList<>(); //每款机型对应的规格列表
    /**
     * Counts models whose specification list was filled for the first time; data counts as loaded
     * when it equals modelList.size().
     */
    int loadedCount = 0;
    public boolean dataLoaded = false; //机型数据是否加载完成
    public boolean loadFailed = false; //数据加载失败
    /**
     * Only one listener is held; setDataLoadCallBack replaces it, and events that fire while it is
     * null are not replayed.
     */
    private DataLoadCallBack dataLoadCallBack;

    /**
     * Number of started but not yet stopped activities; it reaches 0 only when the last visible
     * activity stops.
     */
    int activityStartCount;
    boolean inBackground;
    /**
     * Position of the next record to upload; it moves past records the server rejects, so those
     * stay in the database but are skipped.
     */
    int uploadIndex = 0; //连接记录上传索引
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Done first because later steps read the app variant and version name through Global and
        // Utils.
        Global.init(this);
        Utils.init(this);

        // Crash reporting, the X5 core and the casting SDK start here only once the agreement flag
        // is stored as true; other code can call initCrashAndTbs later.
        if (SpUtils.getBoolean("UserAgreement_PrivacyPolicy", false)) {
            initCrashAndTbs(); //初始化腾讯崩溃上传和x5内核
        }

        DBUtils3_0.initDatabase();
        Fresco.initialize(this);
        MobSDK.init(this);

        if (LangUtils.getLanguage() != 1) {
            SpUtils.putBoolean("Is_Upload_Gender_Age", true);
        }

        // AppVersion is written only after a successful unzip, so a failed extraction is retried
        // on the next start, and a version change re-extracts the bundled icons.
        if (!SpUtils.getString("AppVersion", "").equals(Utils.getVersionName())) {
            //将初始化图标保存到本地
            DownLoadUtils.saveAndUnzip(getApplicationContext(), getResources().openRawResource(R.raw.icon), "app_icon", new DownLoadUtils.UnZipCallBack() {
                @Override
                public void onUnzipped(Boolean isSuccess) {
                    if (isSuccess) {
                        SpUtils.putString("AppVersion", Utils.getVersionName());
                        // Drops images Fresco has already cached, so the newly extracted icons are
                        // loaded instead of stale copies.
                        Fresco.getImagePipeline().clearCaches();
                    }
                }
            });
        }

        String productGroupId = "3cf52c4f-dd88-4dc0-8489-7db3450b814a";
        // Variants 1 to 3 each select their own product group; any other variant keeps the default
        // id above.
        if (Global.getAppVariant() == 1) {
            productGroupId = "03475656-8620-497c-b795-139bc00fca31";
        } else if (Global.getAppVariant() == 2) {
            productGroupId = "b0e96881-a568-4fb5-b031-183ac32019df";
        } else if (Global.getAppVariant() == 3) {
            productGroupId = "ffab4567-b7d9-4945-9a51-3463d039c920";
        }

        loadModelList(CHOkHttpHelper.productGroupUrl + productGroupId);

        String clientId = SpUtils.getString("ClientId");
        if (clientId == null || clientId.length() == 0) {
            // Called with no listener; the result is only saved to preferences by saveClientId.
            fetchClientId(null);
        }

        // If ClientId is still empty at this point, uploadConnectRecords returns without
        // uploading, and the records stay for a later start.
        uploadConnectRecords();
        // Registered during onCreate, so the start counter sees every activity from the first one.
        registerActivityLifecycle();
    }

    //初始化腾讯崩溃上传和x5内核
    public void initCrashAndTbs() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = readProcessCmdline(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Attaches the X5 crash details to every crash report as an extra key-value entry.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                       String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                String x5CrashInfo = WebView.getCrashExtraMessage(context);
                map.put("x5crashInfo", x5CrashInfo);

                return map;
            }

            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(
                    int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        // Reports are uploaded only from the main process, whose process name equals the package
        // name, so extra processes do not send duplicates.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);

        // These settings are passed to QbSdk before initX5Environment, which is called right
        // after.
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("use_speedy_classloader", true);//加速类加载
        settings.put("use_dexloader_service", true);//Dex加载优化
        QbSdk.initTbsSettings(settings);

        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调
                LogUtils.error("======Tbs init is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });

        QbSdk.setDownloadWithoutWifi(true); //非wifi情况下，主动下载x5内核
        // A download starts only when no usable core is present and no download is already
        // running, which avoids starting a second one.
        if (!QbSdk.canLoadX5(this) && !TbsDownloader.isDownloading()) {
            TbsDownloader.startDownload(this);
            LogUtils.error("=====开始下载x5内核");
        }

        // Called only from here, so the casting SDK is also gated by the agreement flag.
        initLelinkSdk();
    }

    //初始化乐播SDK并进行鉴权操作
    private void initLelinkSdk() {
        String appId = "YOUR_LELINK_APP_ID", appKey = "YOUR_LELINK_APP_KEY";

        // Variants 1 and 3 use their own credentials; variant 2 and all others use the defaults
        // above.
        if (Global.getAppVariant() == 1) {
            appId = "YOUR_LELINK_APP_ID_1";
            appKey = "YOUR_LELINK_APP_KEY_1";
        } else if (Global.getAppVariant() == 3) {
            appId = "YOUR_LELINK_APP_ID_3";
            appKey = "YOUR_LELINK_APP_KEY_3";
        }

        LelinkSourceSDK.getInstance().bindSdk(this, appId, appKey, new IBindSdkListener() {
            @Override
            public void onBindCallback(boolean success) {
                LogUtils.error("====乐播投屏初始化：" + success);
            }
        });
    }

    //查找指定标识在列表中的索引，未找到时返回0
    public int indexOfModelId(String id, ArrayList<ModelBean> list) {
        // Linear scan that returns the first position whose id matches.
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).getId().equals(id)) {
                return i;
            }
        }

        // A missing id returns 0, the same as a match at the first position, so callers cannot
        // tell the two apart.
        return 0;
    }

    /**
     * Parses the product list and writes the models into modelList by index, so the list object
     * and its positions are reused on a reload, then requests details for every model.
     */
    protected void loadModelList(String url) {
        CHOkHttpHelper.getInstance().get(url, new CHBaseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.error("===" + response);

                try {
                    JSONObject object = new JSONObject(response);

                    // Both a false success flag and an empty entity array are reported as a load
                    // failure, and modelList is left unchanged.
                    if (object.getBoolean("success")) {
                        JSONArray array = new JSONArray(object.getString("entity"));
                        if (array.length() == 0) {
                            notifyLoadFailed();
                            return;
                        }

                        for (int i = 0; i < array.length(); ++i) {
                            // Grows specificationLists until it has one list per returned model;
                            // existing lists are kept, so specs loaded earlier survive a reload.
                            // For example, 3 models and no lists yet give 3 empty lists by the end
                            // of the loop.
                            if (specificationLists.size() < array.length()) {
                                specificationLists.add(new ArrayList<ModelBean>());
                            }

                            JSONObject data = array.getJSONObject(i);
                            ModelBean bean = new ModelBean(
                                    data.getString("IconUrl"),
                                    data.getString("Name"),
                                    data.getString("UpdateTime"),
                                    data.getString("ProductBranchId"),
                                    data,
                                    data.isNull("IconBackgroundUrl") ? null : data.getString("IconBackgroundUrl")
                            );

                            if (i < modelList.size()) {
                                modelList.set(i, bean);
                            } else {
                                modelList.add(bean);
                            }
                        }

                        // Loops over modelList rather than the response, pairing model i with
                        // specificationLists.get(i) as the list for its specs.
                        for (int i = 0; i < modelList.size(); ++i) {
                            ModelBean bean = modelList.get(i);
                            loadVideosAndSpecs(bean.getId(), bean.getUpdateTime(), specificationLists.get(i));
                        }
                    } else {
                        notifyLoadFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyLoadFailed();
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A network error counts as a failure only while no models are loaded, so data
                // already held stays usable.
                if (modelList.size() <= 0) {
                    notifyLoadFailed();
                }
            }
        });
    }

    //加载视频列表和规格列表数据
    private void loadVideosAndSpecs(final String productCode, String updateTime, final ArrayList<ModelBean> targetList) {
        String url = CHOkHttpHelper.productBranchUrl + "/" + productCode;
        CHOkHttpHelper.getInstance().getWithUpdateTime(url, updateTime, new CHBaseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("success")) {
                        JSONObject entity = new JSONObject(object.getString("entity"));

                        JSONArray videos = entity.getJSONArray("Videos");
                        ArrayList<ModelBean> modelBeans = new ArrayList<>();
                        for (int i = 0; i < videos.length(); ++i) {
                            JSONObject data = videos.getJSONObject(i);
                            ModelBean bean = new ModelBean(
                                    data.getString("ThumbnailUrl"),
                                    data.getString("Title"),
                                    24,
                                    data
                            );

                            modelBeans.add(bean);
                        }

                        // Replaces any earlier video list for the same product.
                        modelVideoMap.put(productCode, modelBeans);

                        JSONArray specifications = entity.getJSONArray("Specifications");
                        ArrayList<ModelBean> specBeans = new ArrayList<>();
                        for (int i = 0; i < specifications.length(); ++i) {
                            JSONObject data = specifications.getJSONObject(i);
                            ModelBean bean = new ModelBean(
                                    data.getString("IconUrl"),
                                    data.getString("Name"),
                                    data.getString("UpdateTime"),
                                    data.getString("ProductSpecificationId"),
                                    data
                            );

                            specBeans.add(bean);
                        }

                        // Only the first non-empty fill of a target list counts toward
                        // loadedCount, so a repeated or refreshed response replaces the specs
                        // without counting the model twice. An empty spec list never counts, so
                        // it is a load failure when the model has no specs yet.
                        if (specBeans.size() <= 0 && targetList.size() <= 0) {
                            notifyLoadFailed();
                        }
                        if (specBeans.size() > 0 && targetList.size() <= 0) {
                            targetList.addAll(specBeans);
                            ++loadedCount;

                            // With 3 models, the third first-time fill brings loadedCount to 3;
                            // dataLoaded is then set and the callback fires once.
                            if (loadedCount == modelList.size()) {
                                dataLoaded = true;
                                if (dataLoadCallBack != null) {
                                    dataLoadCallBack.onDataLoaded();
                                }
                            }
                        } else {
                            // Also reached when both lists are empty, just after notifyLoadFailed,
                            // in which case the list simply stays empty.
                            targetList.clear();
                            targetList.addAll(specBeans);
                        }
                    } else if (targetList.size() <= 0) {
                        notifyLoadFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (targetList.size() <= 0) {
                        notifyLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (targetList.size() <= 0) {
                    notifyLoadFailed();
                }
            }
        });
    }

    //通知加载失败
    public void notifyLoadFailed() {
        // The flag stays set, so a screen that registers its callback later can still check
        // loadFailed or dataLoaded.
        loadFailed = true;
        if (dataLoadCallBack != null) {
            dataLoadCallBack.onDataLoadFailed();
        }
    }

    //设置数据加载的回调
    public void setDataLoadCallBack(DataLoadCallBack dataLoadCallBack) {
        // Passing null stops notifications, and only the latest listener is called.
        this.dataLoadCallBack = dataLoadCallBack;
    }

    //定义数据加载回调接口
    public interface DataLoadCallBack {
        void onDataLoaded();
        void onDataLoadFailed();
    }

    //注册Activity生命周期的监听
    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
            @Override
            public void onActivityStarted(Activity activity) {
                // The first start does not call onEnterForeground, because inBackground starts
                // false and is set only after the count drops to 0.
                ++activityStartCount;
                if (inBackground) {
                    onEnterForeground(activity);
                }
            }
            @Override
            public void onActivityResumed(Activity activity) {
            }
            @Override
            public void onActivityPaused(Activity activity) {
            }
            @Override
            public void onActivityStopped(Activity activity) {
                --activityStartCount;
                // When an activity switches to another, the new one starts before the old one
                // stops, so the count stays above 0 and no background event is raised.
                if (activityStartCount == 0) {
                    onEnterBackground(activity);
                }
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void onEnterForeground(Activity activity) {
        // Only clears the flag; no connection timing resumes on return.
        inBackground = false;
        LogUtils.error("=====进入前台");
    }

    private void onEnterBackground(Activity activity) {
        inBackground = true;
        LogUtils.error("=====进入后台");
        // Stamps and saves the end time of the open connection, so that a record uploaded later
        // has an end time even if the app is then killed.
        BluetoothReciverService service = BluetoothReciverService.getInstance(activity);
        DeviceConnectBean connect = service.currentConnect;
        if (connect != null) {
            connect.setEndConnectTime(System.currentTimeMillis());
            DBUtils3_0.updateDeviceConnect(connect);
        }
    }

    // 获取当前进程名
    private static String readProcessCmdline(int pid) {
        BufferedReader reader = null;

        try {
            // cmdline holds NUL-separated arguments; the line read here ends at a newline or end
            // of file, and trim also strips trailing NUL characters, since they are below a space.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }

            // The finally block still closes the reader after this return; any read error falls
            // through to return null.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return null;
    }

    //上传设备连接记录
    void uploadConnectRecords() {
        // Reloads the records from the database on each call. A record the server accepts is
        // deleted, so the same index then points to the next one, and a rejected record moves the
        // index on. With records A, B and C where A is rejected: index 1 uploads B, which is
        // deleted; index 1 then uploads C, which is deleted; the one record left gives size 1 <=
        // 1, so the chain stops.
        List<DeviceConnectBean> connectList = DBUtils3_0.loadDeviceConnects();
        if (connectList == null || connectList.size() <= uploadIndex) {
            return;
        }

        final DeviceConnectBean connect = connectList.get(uploadIndex);

        String clientId = SpUtils.getString("ClientId");
        if (clientId == null || clientId.length() == 0) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("RobotId", connect.getDeviceID());
        // The package name is sent as the robot model value.
        params.put("RobotModel", getPackageName());
        params.put("ClientId", clientId);
        params.put("StartTime", dateFormat.format(connect.getStartConnectTime()));
        params.put("EndTime", dateFormat.format(connect.getEndConnectTime()));

        CHOkHttpHelper.getInstance().post(CHOkHttpHelper.writePlayLogUrl, params, new CHBaseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.error("---" + response);

                try {
                    JSONObject data = new JSONObject(response);
                    if (data.getBoolean("success")) {
                        DBUtils3_0.deleteDeviceConnect(connect);
                    } else {
                        uploadIndex++;
                    }

                    // The next upload starts only from this callback, so a network failure or
                    // unreadable response ends the chain for this run.
                    uploadConnectRecords();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
            }
        });

        // Runs right after the request is issued, not after its response.
        LogUtils.info("DeviceID:" + connect.getDeviceID()
                + " StartTime:" + dateFormat.format(connect.getStartConnectTime())
                + " EndTime:" + dateFormat.format(connect.getEndConnectTime()));
    }

    /**
     * Requests a client id for this device. After a timeout it retries once on the fallback
     * address; any other error, or a failed retry, goes to the listener when one is given.
     */
    public void fetchClientId(final CHBaseCallback listener) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("Platform", "1");
        params.put("DeviceId", Utils.getDeviceId());

        CHOkHttpHelper.getInstance().post(CHOkHttpHelper.clientUrl, params, new CHBaseCallback() {
            @Override
            public void onFailure(IOException e) {
                if (e instanceof SocketTimeoutException) {
                    //超时后改用备用地址请求clientId
                    CHOkHttpHelper.getInstance().post(CHOkHttpHelper.baseClientUrl, params, new CHBaseCallback() {
                        @Override
                        public void onFailure(IOException e) {
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                        }

                        @Override
                        public void onSuccess(String response) {
                            // Saved before the listener runs, so the listener can already read
                            // ClientId from preferences.
                            saveClientId(response);
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                saveClientId(response);
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * The entity field holds JSON encoded as a string, so it is parsed a second time. On any error
     * nothing is stored, and ClientId keeps its old value.
     */
    private void saveClientId(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String dataStr = object.getString("entity");

            JSONObject data = new JSONObject(dataStr);
            String clientId = data.getString("ClientId");
            SpUtils.putString("ClientId", clientId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据状态码数据生成显示信息
    public String buildStatusString(byte[] data) {
        // Builds a '#'-separated line: bytes 0 and 1 joined, then byte 2, then byte 3 when
        // packetOffset is 1, then the bracketed battery reading.
        StringBuilder builder = new StringBuilder();
        builder.append(CalculateUtils.byteToHex(data[0]))
                .append(CalculateUtils.byteToHex(data[1])).append("#")
                .append(CalculateUtils.byteToHex(data[2])).append(packetOffset == 1 ? "#" + CalculateUtils.byteToHex(data[3]) : "")
                .append("#(").append(currentLevel).append(")");

        // Packets of length 19 carry gyro data; the bracketed gyro and sensor4 values come from
        // the fields, not from this array. With packetOffset 1 the bytes read are 6, 7, 11 to 15,
        // and 17 joined to 18; with 0 each index is one lower.
        if (data.length == 19) {
            builder.append("#" + CalculateUtils.byteToHex(data[6 + packetOffset - 1]))
                    .append("#" + CalculateUtils.byteToHex(data[7 + packetOffset - 1]))
                    .append("#(" + gyroX + ")")
                    .append("#(" + gyroY + ")")
                    .append("#(" + gyroAngle + ")")
                    .append("#" + CalculateUtils.byteToHex(data[11 + packetOffset - 1]))
                    .append("#" + CalculateUtils.byteToHex(data[12 + packetOffset - 1]))
                    .append("#" + CalculateUtils.byteToHex(data[13 + packetOffset - 1]))
                    .append("#" + CalculateUtils.byteToHex(data[14 + packetOffset - 1]))
                    .append("#" + CalculateUtils.byteToHex(data[15 + packetOffset - 1]))
                    .append("#(" + sensor4Value + ")")
                    .append("#" + CalculateUtils.byteToHex(data[17 + packetOffset - 1]))
                    .append(CalculateUtils.byteToHex(data[18 + packetOffset - 1]));
        } else {
            // Shorter packets show sensor4Value and bytes 7, 8, and 9 joined to 10 (with
            // packetOffset 1), with no gyro section.
            builder.append("#(" + sensor4Value + ")")
                    .append("#" + CalculateUtils.byteToHex(data[7 + packetOffset - 1]))
                    .append("#" + CalculateUtils.byteToHex(data[8 + packetOffset - 1]))
                    .append("#" + CalculateUtils.byteToHex(data[9 + packetOffset - 1]))
                    .append(CalculateUtils.byteToHex(data[10 + packetOffset - 1]));
        }
        builder.append("#").append(statusN);

        return builder.toString();
    }

    public BleImageView getBleImageView() {
        // Lazily created once and reused, so the same view is returned to every caller.
        if (bleImageView == null) {
            bleImageView = new BleImageView(this);
        }

        return bleImageView;
    }

    public ImageView getPowerImageView() {
        if (powerImageView == null) {
            powerImageView = new ImageView(this);
        }

        return powerImageView;
    }

    /**
     * Last level drawn by updatePowerImage; it is used to skip resetting the same drawable.
     */
    private int lastPowerLevel;

    //更新电量显示图片
    public void updatePowerImage(final int level) {
        // Posted to the UI thread because the view is changed here. It expects getPowerImageView
        // to have created the view before this runs.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Levels 1 to 3 show the icon, and any other value, such as 0, negative or 4 and
                // above, hides it. Sequence 2, 0, 2 sets the image again, because lastPowerLevel
                // becomes 0 while hidden.
                if (level > 0 && level < powerImageResIds.length) {
                    powerImageView.setVisibility(View.VISIBLE);
                    if (lastPowerLevel != level) {
                        powerImageView.setImageResource(powerImageResIds[level]);
                    }
                } else {
                    powerImageView.setVisibility(View.GONE);
                }

                lastPowerLevel = level;
            }
        });
    }

    //将电量数值转换为三种级别
    public void updatePowerLevel(int level) {
        currentLevel = level;

        // A reading of exactly 0 gives level 0, which hides the icon.
        if (level == 0) {
            powerLevel = 0;
        } else if (SpUtils.getString("AppKitType", "").equals("22eb7073-8fa2-4072-b04e-e104d8c4ca27")
                || SpUtils.getString("AppKitType", "").equals("f263f65f-3398-4442-84f8-24f10e74b179")) {
            // These two kit types use higher thresholds: 410 gives 3, 380 gives 2, and 350 or
            // less, negatives included, gives 1.
            if (level > 400) {
                powerLevel = 3;
            } else if (level > 350) {
                powerLevel = 2;
            } else {
                powerLevel = 1;
            }
        } else {
            // All other kits: 380 gives 3, 250 gives 2, and 230 or less gives 1, so the same
            // reading of 380 shows a fuller icon here than on the two kits above.
            if (level > 265) {
                powerLevel = 3;
            } else if (level > 230) {
                powerLevel = 2;
            } else {
                powerLevel = 1;
            }
        }

        updatePowerImage(powerLevel);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Picks a default language from the package name, with 0 when no name matches. A value
        // already stored in preferences overrides it, and the result is written back so that the
        // first run saves the default.
        int language = 0;
        String packageName = base.getPackageName();
        if (packageName.equals("com.ralretro.GradeExamination")) {
            language = 1;
        } else if (packageName.equals("com.ralretro.superRobot")) {
            language = 1;
        } else if (packageName.equals("com.ralretro.RobotMake_Overseas")) {
            language = 3;
        }

        // Runs before onCreate, so the preference is read directly from the base context rather
        // than through the app's helper classes.
        SharedPreferences spf = base.getSharedPreferences("ralretro", MODE_PRIVATE);
        language = spf.getInt("SuperBot_language", language);

        spf.edit().putInt("SuperBot_language", language).apply();
        // The wrapped context built for the chosen language becomes this Application's base
        // context, so resources resolve in that language.
        super.attachBaseContext(LangUtils.createLanguageContext(base, language));

        // Runs after super.attachBaseContext because installing MultiDex needs the base context to
        // be attached.
        MultiDex.install(this); //自定义application配置MultiDex
    }

    public HttpProxyCacheServer getProxyCacheServer() {
        // Created on first call and then reused, so all callers share one proxy cache server.
        return proxyCacheServer == null ? (proxyCacheServer = createProxyCacheServer()) : proxyCacheServer;
    }

    private HttpProxyCacheServer createProxyCacheServer() {
        return new HttpProxyCacheServer(this);
    }
}
