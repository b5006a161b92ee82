/*
 * Drives the home screen, which turns Bluetooth scale readings into body-composition reports for
 * family members. onCreateView builds the views and registers this fragment as the connection and
 * data listener of PreipheralAPI. It then starts a scan, activates the scale and begins loading
 * the family list from the server. A stable or no-impedance reading, or a weight typed on the soft
 * keyboard, is stored in bodyComposition and type and opens the member chooser; picking a member
 * runs calcMeasure4Family to fill mMeasure, which the result window shows and may save. The family
 * list request chains into a request for recent records, which are stored through the DAOs and
 * handed to the list adapter as per-member chart data. The fields family, mMeasure and
 * currentStatus are shared by the scale path and the row share and report buttons, so each path
 * overwrites what the other left.
 */
package net.quabeno.bigcare.activity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.garberia.medix.sdk.api.BodyCompositionAPI;
import com.garberia.medix.sdk.api.PreipheralAPI;
import com.garberia.medix.sdk.entity.BodyComposition;
import com.garberia.medix.sdk.entity.BodyCompositionReport;
import com.garberia.medix.sdk.entity.Family;
import com.garberia.medix.sdk.entity.Preipheral;
import com.garberia.medix.sdk.util.preipheral.IActivateCallback;
import com.garberia.medix.sdk.util.preipheral.IBodyCompositionListener;
import com.garberia.medix.sdk.util.preipheral.IPreipheralListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.BaseActivity;
import net.quabeno.bigcare.activity.ShowDataActivity;
import net.quabeno.bigcare.activity.UserManagementAddUserActivity;
import net.quabeno.bigcare.adapter.UserInfoAdapter;
import net.quabeno.bigcare.dal.BodyRecordDao;
import net.quabeno.bigcare.dal.FamilyDao;
import net.quabeno.bigcare.entity.BodyRecordEntity;
import net.quabeno.bigcare.entity.Measure;
import net.quabeno.bigcare.entity.MeasureItem;
import net.quabeno.bigcare.entity.NiceUserInfo;
import net.quabeno.bigcare.entity.YESFamily;
import net.quabeno.bigcare.utils.AsyncHttpRequestUtil;
import net.quabeno.bigcare.utils.Common;
import net.quabeno.bigcare.utils.Constants;
import net.quabeno.bigcare.utils.DateFormatUtil;
import net.quabeno.bigcare.utils.LogUtil;
import net.quabeno.bigcare.utils.MD5Utils;
import net.quabeno.bigcare.utils.PreferenUtil;
import net.quabeno.bigcare.utils.UrlHelper;
import net.quabeno.bigcare.widget.ActivateDialog;
import net.quabeno.bigcare.widget.ChooseUserWindow;
import net.quabeno.bigcare.widget.ShowMeasureResultWindow;
import net.quabeno.bigcare.widget.SoftkeyBoardInputPopupwindow;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app首页
 * 包括图表及称体功能
 */
public class MainFragment extends Fragment implements View.OnClickListener, IBodyCompositionListener,
        IPreipheralListener, UserInfoAdapter.MyOnClickListener {

    private static final String LOG_TAG = "MainFragment";
    private static final String LOG_TAG2 = "MainFragment2";

    /**
     * 主界面的根view
     */
    private View mRootView;
    //在线激活的dialog
    private ActivateDialog activateDialog;
    /**
     * 上下文对象
     */
    private BaseActivity mContext;
    /***
     * 首页显示用户的称体相关信息
     */
    private ListView lvUserInfo;
    /**
     * 没有用户时显示这个部分
     */
    private View noUserView;
    /**
     * 有用户时显示这个部分
     */
    private View hasUserView;
    /**
     * listView的适配器
     */
    private UserInfoAdapter userInfoAdapter;
    /**
     * 体重秤api
     */
    private PreipheralAPI myMXPreipheral;
    /**
     * 称了之后，蓝牙回调返回的称体数据
     */
    private BodyComposition bodyComposition;
    /**
     * 每个成员的信息
     */
    private List<YESFamily> yesFamilies;
    /**
     * 选择用户的dialog
     */
    private ChooseUserWindow chooseUserDialog;
    /**
     * 显示体重的textView
     */
    private TextView tvNumber;
    /**
     * 显示蓝牙连接状态
     */
    private ImageView ivBleLink;
    /**
     * 标识本次稳定数据是否已处理，收到动态数据或蓝牙状态变化时重置
     */
    private boolean hadCE = false;
    /**
     * Member last picked in the chooser or by a row's share or report button; shareResult writes
     * its details into the shared text and showMeasureResultWindow hands it to the result window.
     */
    private YESFamily family;
    //显示测量结果的window
    private ShowMeasureResultWindow measureResultWindow;
    /**
     * Items of the report currently shown: calcMeasure4Family clears and refills this same object,
     * while the share and report buttons replace it with one parsed from a stored record.
     */
    private Measure mMeasure = new Measure();
    /**
     * Reading kind saved by showResult, MXDATA_BODY_CE or MXDATA_BODY_EE, and read later by
     * calcMeasure4Family to decide how many report items to build.
     */
    private int type;
    //播放提示音
    private SoundPool soundPool;
    //家庭成员的数据库操作实例
    private FamilyDao familyDao;
    //称体数据库操作实例
    private BodyRecordDao bodyRecordDao;
    //手工输入的dialog
    private SoftkeyBoardInputPopupwindow softkeyBoardPopupwindow;
    //手工输入键盘的监听
    private SoftkeyBoardInputPopupwindow.OnSoftKeyBoardClickListener skbListener = new SoftkeyBoardInputPopupwindow.OnSoftKeyBoardClickListener() {
        @Override
        public void onKeyDown(String inputNum) {
            // Each key press shows the whole typed string in the weight view, and onInputFinish
            // later parses that text.
            tvNumber.setText(inputNum);
        }

        @Override
        public void onInputFinish() {
            // The text "0.0" counts as nothing typed, so finishing does nothing; any other text is
            // parsed, and a string Float.parseFloat rejects throws NumberFormatException here.
            if (!"0.0".equals(tvNumber.getText().toString())) {
                BodyComposition typedComposition = new BodyComposition();
                typedComposition.setWeight(Float.parseFloat(tvNumber.getText().toString()));
                // A typed weight is treated as a no-impedance reading, so its report holds only
                // weight and BMI items. Trace for "62.5": showResult stores it and opens the
                // chooser, which sets the view to "0.0"; showWeightOnTextView then writes "62.5"
                // if that differs from oldWeight, and the next line sets "0.0" again.
                showResultWindow(typedComposition, PreipheralAPI.MXDATA_BODY_EE);
                tvNumber.setText("0.0");
            }
        }
    };
    //当前状态
    private int currentStatus = -100000;
    //老体重
    private float oldWeight = 0.0f;
    //新的体重
    private float newWeight = 0.0f;
    //是否接受测量数据
    public static boolean shouldAcceptData = true;

    @Override
    public void onAttach(Activity activity) {
        LogUtil.i(LOG_TAG, "onAttach");
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity; showProgress and hideProgress, used by
        // the requests below, come from it.
        this.mContext = (BaseActivity) activity;
        // Both tables are emptied only when their DAO is first created, so attaching the same
        // instance again keeps the rows; the server fetch started in onCreateView refills them.
        if (familyDao == null) {
            familyDao = new FamilyDao(activity);
            familyDao.clearDatabase();
        }
        if (bodyRecordDao == null) {
            bodyRecordDao = new BodyRecordDao(activity);
            //先把数据清空再从网络拿
            bodyRecordDao.clearDataBase();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(LOG_TAG, "onCreateView");
        // Views must exist before initBTBody registers the listeners, because the connection and
        // data callbacks write straight to tvNumber and ivBleLink.
        initViews(inflater);
        initBTBody();
        // Silent activation with the default credentials on every view creation; a failure is only
        // logged, and a later unactivated reading opens ActivateDialog for manual entry.
        activate(null, null, false);
        //初始化播放工具
        if (soundPool != null) {
            soundPool.release();
        }
        // At most one stream plays at a time in this pool.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        //加载音频文件
        soundPool.load(mContext, R.raw.sound_success2, 1);
        // Starts the network fetch of members; on success it chains into the record fetch and the
        // chart update.
        getFamilyList(NiceUserInfo.getInstance().getUId());
        return mRootView;
    }

    /**
     * 初始化view
     *
     * @param inflater LayoutInflater
     */
    private void initViews(LayoutInflater inflater) {
        // The chooser is built before any reading can arrive, because the reading handler checks
        // chooseUserDialog.isShowing() and showChooseUserWindow calls it with no null check.
        initChooseUserDialog();
        LogUtil.i(LOG_TAG, "initViews");
        mRootView = inflater.inflate(R.layout.activity_first_main, null);
        //体重值
        tvNumber = (TextView) mRootView.findViewById(R.id.first_top_text_number);
        //蓝牙状态
        ivBleLink = (ImageView) mRootView.findViewById(R.id.iv_ble_link);
        mRootView.findViewById(R.id.btn_first_input).setOnClickListener(this);
        mRootView.findViewById(R.id.first_ib_add_user).setOnClickListener(this);

        //没有用户时显示
        noUserView = mRootView.findViewById(R.id.first_include_user_null);
        //有用户时显示
        hasUserView = mRootView.findViewById(R.id.first_include_user);
        lvUserInfo = (ListView) hasUserView.findViewById(R.id.first_bottom_lv);
        // The adapter starts with no data; updateFamily and updateChart fill it, and it reports
        // the row share and report button clicks back to this fragment.
        userInfoAdapter = new UserInfoAdapter(mContext, null, this);
        lvUserInfo.setAdapter(userInfoAdapter);
        lvUserInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes yesFamilies directly, which matches only while the
                // adapter shows the list updateFamily last gave it.
                YESFamily family = yesFamilies.get(position);
                Intent intent = new Intent(mContext, ShowDataActivity.class);
                intent.putExtra("title", family.getName());
                intent.putExtra("uid", family.getMemberID());
                intent.putExtra("family", family);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        LogUtil.i(LOG_TAG, "onResume");
        // The flag is cleared before reloading, so one change causes one reload; only the local
        // table is read again here, not the server.
        if (Constants.needRefreshUserList) {
            Constants.needRefreshUserList = false;
            updateFamily();
        }
        super.onResume();
    }

    /**
     * 更新家庭成员列表
     * 1.可能是添加了成员或是删除了成员
     * 2.登录或重新登录时
     */
    private void updateFamily() {
        LogUtil.i(LOG_TAG, "updateFamily");
        // Reads the table that parseGetFamilyListJson filled; a null or empty result shows the
        // no-user view and leaves the adapter's previous data untouched.
        yesFamilies = familyDao.getFamilies();
        if (yesFamilies != null && yesFamilies.size() > 0) {
            noUserView.setVisibility(View.GONE);
            hasUserView.setVisibility(View.VISIBLE);
            userInfoAdapter.changeData(yesFamilies);
        } else {
            noUserView.setVisibility(View.VISIBLE);
            hasUserView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_first_input://手工输入
                showSoftkeyBoard();
                break;
            case R.id.first_ib_add_user://添加用户
                mContext.startActivity(new Intent(mContext, UserManagementAddUserActivity.class));
                break;
        }
    }

    /**
     * 每项首页的点击事件
     *
     * @param v        Button
     * @param position 坐标
     */
    @Override
    public void onClick(View v, int position) {
        // Button clicks inside a row arrive here from the adapter together with the row position.
        switch (v.getId()) {
            // Share and report both take the first stored record for the member in that row, copy
            // its status into currentStatus and its items into mMeasure, and so overwrite any
            // scale result still held there.
            case R.id.tv_share://分享
                YESFamily family = yesFamilies.get(position);//家庭成员列表
                int uid = family.getMemberID();//选择成员id
                // Records are looked up by the member ID as a string, the same key updateChart
                // uses.
                List<BodyRecordEntity> bodyRecords = bodyRecordDao.getBody(String.valueOf(uid));
                if (bodyRecords != null && bodyRecords.size() > 0) {
                    BodyRecordEntity bodyRecord = bodyRecords.get(0);
                    currentStatus = bodyRecord.getPreipheralStatus();
                    this.family = family;
                    mMeasure = bodyRecord.parseToMeasure();
                    shareResult(mMeasure);
                } else {
                    Toast.makeText(mContext, "暂时没有记录数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_report://显示报告
                // Reuses the local variables declared in the share case, which is legal because
                // the whole switch body is one scope.
                family = yesFamilies.get(position);
                uid = family.getMemberID();
                List<BodyRecordEntity> bodyRecords2 = bodyRecordDao.getBody(String.valueOf(uid));
                if (bodyRecords2 != null && bodyRecords2.size() > 0) {
                    BodyRecordEntity bodyRecord = bodyRecords2.get(0);
                    currentStatus = bodyRecord.getPreipheralStatus();
                    this.family = family;
                    mMeasure = bodyRecord.parseToMeasure();
                    // Passes false for needSaveToDB, while the chooser path passes true for a new
                    // reading.
                    showMeasureResultWindow(false);
                    LogUtil.i(LOG_TAG, bodyRecords2.toString());
                } else {
                    Toast.makeText(mContext, "暂时没有记录数据", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 分享称重结果
     *
     * @param measure 称重结果集
     */
    private void shareResult(Measure measure) {
        LogUtil.i(LOG_TAG, "shareResult");
        // A null measure shares nothing.
        if (measure != null) {
            int size = measure.size();
            Measure tempMeasure = new Measure();
            // Keeps only visible items, which drops the hidden minimum and maximum entries that
            // calcMeasure4Family adds with setShow(false); if no item remains, nothing is shared.
            for (int i = 0; i < size; i++) {
                MeasureItem measureItem = measure.get(i);
                if (measureItem.isShow()) {
                    tempMeasure.addItem(measureItem);
                }
            }
            if (tempMeasure.size() > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("我的人体报告:").append('\n');
                // Header lines about the member need family, which the share path sets just before
                // calling here.
                if (family != null) {
                    builder.append(family.getName()).append('\t').append(family.getGender())
                            .append('\t').append(family.getAge()).append("岁").append('\n');
                    builder.append("身高(cm):").append('\t').append(family.getHeight()).append('\n');
                    builder.append("腰围(cm):").append('\t').append(family.getWaist()).append('\n');
                    builder.append("臀围(cm):").append('\t').append(family.getHips()).append('\n');
                }
                builder.append('\n');
                for (int i = 0; i < tempMeasure.size(); i++) {
                    MeasureItem measureItem = tempMeasure.get(i);
                    builder.append(measureItem.getName()).append(':').append('\t');
                    Object result = measureItem.getResult();
                    // Float results are rounded to one decimal, so 62.47 becomes "62.5"; other
                    // types, such as the body type's backslash string, are appended as they are.
                    if (result instanceof Float) {
                        builder.append(String.format("%.1f", result));
                    } else {
                        builder.append(result);
                    }
                    // Each item becomes one line of name, colon, tab, value, unit, comma, tab,
                    // assessment and semicolon, for example "体重(kg):\t62.5kg,\t正常;".
                    builder.append(measureItem.getUnit()).append(',').append('\t');
                    builder.append(measureItem.getAssessment()).append(';').append('\n');
                }
                Common.shareMeasureResult(mContext, builder.toString());
            }
        }
    }

    /**
     * 显示手工输入的软件键盘
     */
    private void showSoftkeyBoard() {
        // The popup is built once and reused, keeping skbListener as its key listener.
        if (softkeyBoardPopupwindow == null) {
            softkeyBoardPopupwindow = new SoftkeyBoardInputPopupwindow(mContext, skbListener);
        }
        softkeyBoardPopupwindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 激活称，卡号或密码为空时使用默认的激活信息
     *
     * @param cardNum 激活卡号
     * @param carePwd 激活卡密码
     * @param isToast 是否提示激活结果
     */
    private void activate(String cardNum, String carePwd, boolean isToast) {
        LogUtil.i(LOG_TAG, "activate");
        // Default credentials, used when the caller passes no card, as the startup call in
        // onCreateView does.
        String cardNumber = "YOUR_CARD_NUMBER";
        String pinNumber = "YOUR_CARD_PIN";
        String memberID = "YOUR_MEMBER_ID";
        // The card number and password must both be non-empty to replace the defaults; memberID
        // always keeps its default.
        if (carePwd != null && carePwd.length() > 0 && cardNum != null && cardNum.length() > 0) {
            cardNumber = cardNum;
            pinNumber = carePwd;
        }
        // Shares one PreipheralAPI instance with initBTBody; whichever of the two runs first
        // creates it, and in onCreateView that is initBTBody.
        if (myMXPreipheral == null) {
            myMXPreipheral = new PreipheralAPI(mContext);
        }
        myMXPreipheral.activate(mContext, memberID, cardNumber, pinNumber, new IActivateCallback() {
            @Override
            public void activateSucceed() {
                LogUtil.i(LOG_TAG, "activateSucceed");
                // isToast is false for the startup call, so only activations started from
                // ActivateDialog report success or failure to the user.
                if (isToast) {
                    Toast.makeText(mContext, "激活成功", Toast.LENGTH_SHORT).show();
                }
                // Nulling the field makes showActivateDialog build a fresh dialog the next time
                // the scale reports that it is unactivated.
                if (activateDialog != null && activateDialog.isShowing()) {
                    activateDialog.dismiss();
                    activateDialog = null;
                }
            }

            @Override
            public void activateFail(int errCode) {
                LogUtil.i(LOG_TAG, "activateFail(" + errCode + ")");
                if (isToast) {
                    Toast.makeText(mContext, "激活失败，错误号:" + errCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化蓝牙体重秤
     */
    private void initBTBody() {
        LogUtil.i(LOG_TAG, "initBTBody");
        if (myMXPreipheral == null) {
            myMXPreipheral = new PreipheralAPI(mContext);
        }
        // Both listeners are set before the scan starts, so connection and reading callbacks from
        // that scan reach this fragment.
        myMXPreipheral.setPreipheralListener(this);//蓝牙连接状态回调接口
        myMXPreipheral.setBodyCompositionListener(this);//返回的体重数据接口
        linkBT();//连接蓝牙
    }

    /**
     * 蓝牙连接状态回调接口
     *
     * @param status     蓝牙状态值
     * @param preipheral 体重秤实体类
     */
    @Override
    public void onConnStatus(int status, Preipheral preipheral) {
        switch (status) {
            case PreipheralAPI.CONN_CONNECTING://连接中
                LogUtil.i(LOG_TAG, "onConnStatus->CONNECTING:" + System.currentTimeMillis());
                ivBleLink.setBackgroundResource(R.drawable.first_blue_tooth_connection);
                // Connecting clears hadCE, so the first stable reading after a reconnect opens the
                // chooser again.
                hadCE = false;
                break;
            case PreipheralAPI.CONN_CONNECTED://已连接
                LogUtil.i(LOG_TAG, "onConnStatus->CONNECTED:" + System.currentTimeMillis());
                // The icon is redrawn only when the status changes. The share and report clicks
                // also write a stored record's status into currentStatus, and after that a
                // connected callback redraws the icon again.
                if (currentStatus != status) {
                    currentStatus = status;
                    ivBleLink.setBackgroundResource(R.drawable.first_blue_tooth_true);
                }
                break;
            case PreipheralAPI.CONN_DISCONNECTED://已断开
                LogUtil.i(LOG_TAG, "onConnStatus->DISCONNECTED:" + System.currentTimeMillis());
                if (currentStatus != status) {
                    currentStatus = status;
                    ivBleLink.setBackgroundResource(R.drawable.first_blue_tooth_false);
                    // A real change to disconnected also clears hadCE; a repeated disconnected
                    // callback leaves it as it is.
                    hadCE = false;
                }
                break;
        }
    }

    /**
     * 体重秤数据回调接口
     *
     * @param status          数据状态
     * @param bodyComposition 称体数据
     */
    @Override
    public void onReceiveBodyCompositionValues(int status, BodyComposition bodyComposition) {
        Log.d(LOG_TAG, "status::" + status);
        switch (status) {
            case PreipheralAPI.MX_UNACTIVATED://未激活
                Log.d(LOG_TAG, "未激活::");
                // Every unactivated callback calls showActivateDialog, which shows the existing
                // dialog only if it is hidden.
                showActivateDialog();
                break;
            case PreipheralAPI.MXDATA_BODY_CA://动态数据
                Log.d(LOG_TAG, "动态数据->体重值::" + bodyComposition.getWeight());
                showWeightOnTextView(bodyComposition.getWeight());
                // Dynamic data only updates the number and clears hadCE, so the stable reading
                // that follows it is handled again.
                hadCE = false;
                break;
            case PreipheralAPI.MXDATA_BODY_CE://稳定数据
                Log.d(LOG_TAG, "稳定数据->体重值::" + bodyComposition.getWeight());
                // hadCE lets only the first stable reading of a run count; repeats are ignored
                // until dynamic data or a connecting or disconnected status clears it. Example:
                // the sequence CA, CE, CE, CA, CE handles the second and the fifth callback.
                if (!hadCE) {
                    hadCE = true;
                    // The flag is set before this check, so a reading that arrives while the
                    // chooser or report is open is used up and is not replayed after they close.
                    if ((chooseUserDialog != null && chooseUserDialog.isShowing()
                            || measureResultWindow != null && measureResultWindow.isShowing())) {//正在选择用户或显示报告时不处理
                        break;
                    }
                    playSound();//播放提示音
                    showResultWindow(bodyComposition, PreipheralAPI.MXDATA_BODY_CE);//分析数据并显示结果
                }
                break;
            case PreipheralAPI.MXDATA_BODY_EE://无阻值数据
                Log.d(LOG_TAG, "无阻值数据->体重值::" + bodyComposition.getWeight());
                // Same rule as the stable case; hadCE is shared, so a stable and a no-impedance
                // reading in one run count only once between them.
                if (!hadCE) {
                    hadCE = true;
                    if ((chooseUserDialog != null && chooseUserDialog.isShowing()
                            || measureResultWindow != null && measureResultWindow.isShowing())) {
                        break;
                    }
                    playSound();//播放提示音
                    showResultWindow(bodyComposition, PreipheralAPI.MXDATA_BODY_EE);//分析数据并显示结果
                }
                break;
            default:
                Log.d(LOG_TAG, "default");
                break;
        }
    }

    /**
     * 激活体重秤的dialog
     */
    private void showActivateDialog() {
        LogUtil.i(LOG_TAG, "showActivateDialog");
        // Built once, with a callback that retries activation using the entered card and reports
        // the result; activateSucceed nulls the field again.
        if (activateDialog == null) {
            activateDialog = new ActivateDialog(mContext, new ActivateDialog.ActivateCallBack() {
                @Override
                public void activate(String cardNum, String cardPwd) {
                    MainFragment.this.activate(cardNum, cardPwd, true);
                }
            });
        }
        if (!activateDialog.isShowing()) activateDialog.show();
    }

    /**
     * 分析称体数据并显示在指定view上
     *
     * @param bodyComposition bodyComposition
     */
    private void showResultWindow(BodyComposition bodyComposition, int type) {
        LogUtil.i(LOG_TAG, "showResultWindow");
        // showResult may set the number to "0.0" through the chooser; the weight is written after
        // it, but only if it differs from the last weight written.
        showResult(bodyComposition, type);
        showWeightOnTextView(bodyComposition.getWeight());
    }

    /**
     * Writes the text only when the weight differs from the last value written here, so a run of
     * identical dynamic readings redraws once. Example: 62.5 followed by 62.5 sets the text once.
     */
    private void showWeightOnTextView(float weight) {
        this.newWeight = weight;
        if (newWeight != oldWeight) {
            oldWeight = newWeight;
            tvNumber.setText(String.format("%.1f", newWeight));
        }
    }

    /**
     * 显示分析结果，需用户选择
     *
     * @param bodyComposition bodyComposition
     */
    private void showResult(BodyComposition bodyComposition, int type) {
        LogUtil.i(LOG_TAG, "showResult");
        // When shouldAcceptData is false, the reading is neither stored nor shown in the chooser,
        // though showResultWindow still updates the weight view.
        if (shouldAcceptData) {
            // Kept for calcMeasure4Family, which runs later, when a member is picked in the
            // chooser.
            this.bodyComposition = bodyComposition;
            this.type = type;
            showChooseUserWindow();
        }
    }

    /**
     * 计算成员的体脂信息
     *
     * @param f YESFamily
     */
    private void calcMeasure4Family(YESFamily f) {
        Log.d(LOG_TAG, "calcMeasure4Family");
        // Builds the SDK's Family from the picked member; height, waist and hips are cast from
        // float to int, which drops the fraction, so 172.8 becomes 172.
        Family family = new Family();
        family.setWeight(f.getWeight());
        family.setHeight((int) f.getHeight());
        // The SDK takes 1 for "男" and 0 for anything else (ReferenceRangeCalculator: 0女 1男).
        family.setGender("男".equals(f.getGender()) ? 1 : 0);
        // The birthday text is parsed with the yyyy-MM-dd pattern, the same pattern
        // parseGetFamilyListJson uses when it reads birth.
        family.setBirthday(DateFormatUtil.parseString("yyyy-MM-dd", f.getBirthday()));
        family.setWaistline((int) f.getWaist());
        family.setHipline((int) f.getHips());
        BodyCompositionAPI bcAPI = new BodyCompositionAPI(mContext);
        // The SDK computes the report from the member and from the reading showResult stored.
        BodyCompositionReport bc = bcAPI.getBodyCompositionReport(family, bodyComposition);
        // mMeasure is emptied first: with no report it holds nothing of an earlier reading or
        // member, and the chooser callback opens no result window.
        mMeasure.clear();
        if (bc == null) {
            Log.d(LOG_TAG, "BodyCompositionReport==null");
        } else {

            MeasureItem weightItem = new MeasureItem();
            // Assessment codes map to labels through nested conditionals: for weight, 1 gives 偏低,
            // 2 gives 正常, 3 gives 超重, and any other code, 0 included, gives 肥胖. setAssessment_int
            // keeps the raw code beside the label.
            weightItem.setName("体重(kg)").setResult(bc.getWeight())
                    .setAssessment_int(bc.getWeightAssess()).setUnit("kg")
                    .setAssessment(bc.getWeightAssess() == 1 ? "偏低" : bc.getWeightAssess() == 2 ? "正常" : bc.getWeightAssess() == 3 ? "超重" : "肥胖");
            mMeasure.addItem(weightItem);

            // Range bounds are stored as items marked hidden, which shareResult leaves out.
            MeasureItem minNormalWeightItem = new MeasureItem("最小标准体重");
            minNormalWeightItem.setResult(bc.getMinNormalWeight()).setShow(false);
            mMeasure.addItem(minNormalWeightItem);

            MeasureItem maxNormalWeightItem = new MeasureItem("最大标准体重");
            maxNormalWeightItem.setResult(bc.getMaxNormalWeight()).setShow(false);
            mMeasure.addItem(maxNormalWeightItem);

            // BMI gets no unit, unlike weight, so the shared line shows the result without one.
            MeasureItem bmiItem = new MeasureItem();
            bmiItem.setName("BMI(%)").setResult(bc.getBMI())
                    .setAssessment_int(bc.getBMIAssess())
                    .setAssessment(bc.getBMIAssess() == 1 ? "偏低" : bc.getBMIAssess() == 2 ? "正常" : bc.getBMIAssess() == 3 ? "超重" : "肥胖");
            mMeasure.addItem(bmiItem);

            MeasureItem minNormalBMIItem = new MeasureItem("最小标准BMI");
            minNormalBMIItem.setResult(bc.getMinNormalBMI()).setShow(false);
            mMeasure.addItem(minNormalBMIItem);

            MeasureItem maxNormalBMIItem = new MeasureItem("最大标准BMI");
            maxNormalBMIItem.setResult(bc.getMaxNormalBMI()).setShow(false);
            mMeasure.addItem(maxNormalBMIItem);

            // Only a stable reading adds the fat, water, muscle and later items; an EE report ends
            // here with six items, four of them hidden.
            switch (type) {
                case PreipheralAPI.MXDATA_BODY_CE:
                    mMeasure.setStatus(PreipheralAPI.MXDATA_BODY_CE);
                    MeasureItem fatItem = new MeasureItem();
                    fatItem.setName("脂肪(kg)").setResult(bc.getFat())
                            .setAssessment_int(bc.getFatAssess()).setUnit("kg")
                            .setAssessment(bc.getFatAssess() == 1 ? "低" : bc.getFatAssess() == 2 ? "正常" : bc.getFatAssess() == 3 ? "偏高" : "高");
                    mMeasure.addItem(fatItem);

                    MeasureItem minNormalFatItem = new MeasureItem("最小标准脂肪量");
                    minNormalFatItem.setResult(bc.getMinNormalFat()).setShow(false);
                    mMeasure.addItem(minNormalFatItem);

                    MeasureItem maxNormalFatItem = new MeasureItem("最大标准脂肪量");
                    maxNormalFatItem.setResult(bc.getMaxNormalFat()).setShow(false);
                    mMeasure.addItem(maxNormalFatItem);

                    MeasureItem fatPercentageItem = new MeasureItem();
                    fatPercentageItem.setName("脂肪率(%)").setResult(bc.getFatPercentage())
                            .setAssessment_int(bc.getFatPercentageAssess()).setUnit("%")
                            .setAssessment(bc.getFatPercentageAssess() == 1 ? "低" : bc.getFatPercentageAssess() == 2 ? "正常" : bc.getFatPercentageAssess() == 3 ? "偏高" : "高");
                    mMeasure.addItem(fatPercentageItem);

                    MeasureItem minNormalFatPercentageItem = new MeasureItem("最小标准脂肪率");
                    minNormalFatPercentageItem.setResult(bc.getMinNormalFatRate()).setShow(false);
                    mMeasure.addItem(minNormalFatPercentageItem);

                    MeasureItem maxNormalFatPercentageItem = new MeasureItem("最大标准脂肪率");
                    maxNormalFatPercentageItem.setResult(bc.getMaxNormalFatRate()).setShow(false);
                    mMeasure.addItem(maxNormalFatPercentageItem);

                    // Water uses three labels, and any code other than 1 or 2 reads 高.
                    MeasureItem waterItem = new MeasureItem("水分(kg)");
                    waterItem.setResult(bc.getWater()).setAssessment_int(bc.getWaterAssess())
                            .setUnit("kg").setAssessment(bc.getWaterAssess() == 1 ? "低" : bc.getWaterAssess() == 2 ? "正常" : "高");
                    mMeasure.addItem(waterItem);

                    MeasureItem minNormalWaterItem = new MeasureItem("最小标准水分");
                    minNormalWaterItem.setResult(bc.getMinNormalWater()).setShow(false);
                    mMeasure.addItem(minNormalWaterItem);

                    MeasureItem maxNormalWaterItem = new MeasureItem("最大标准水分");
                    maxNormalWaterItem.setResult(bc.getMaxNormalWater()).setShow(false);
                    mMeasure.addItem(maxNormalWaterItem);

                    MeasureItem waterPercentageItem = new MeasureItem();
                    waterPercentageItem.setName("水分率(%)").setResult(bc.getWaterPercentage())
                            .setAssessment_int(bc.getWaterPercentageAssess()).setUnit("%")
                            .setAssessment(bc.getWaterPercentageAssess() == 1 ? "低" : bc.getWaterPercentageAssess() == 2 ? "正常" : "高");
                    mMeasure.addItem(waterPercentageItem);

                    MeasureItem minNormalWaterPercentageItem = new MeasureItem("最小标准水分率");
                    minNormalWaterPercentageItem.setResult(bc.getMinNormalWaterRate()).setShow(false);
                    mMeasure.addItem(minNormalWaterPercentageItem);

                    MeasureItem maxNormalWaterPercentageItem = new MeasureItem("最大标准水分率");
                    maxNormalWaterPercentageItem.setResult(bc.getMaxNormalWaterRate()).setShow(false);
                    mMeasure.addItem(maxNormalWaterPercentageItem);

                    MeasureItem muscleItem = new MeasureItem();
                    muscleItem.setName("骨骼肌(kg)").setResult(bc.getMuscle())
                            .setAssessment_int(bc.getMuscleAssess()).setUnit("kg")
                            .setAssessment(bc.getMuscleAssess() == 1 ? "低" : bc.getMuscleAssess() == 2 ? "标准" : bc.getMuscleAssess() == 3 ? "偏高" : "高");
                    mMeasure.addItem(muscleItem);

                    MeasureItem minNormalMuscleItem = new MeasureItem("最小标准骨骼肌量");
                    minNormalMuscleItem.setResult(bc.getMinNormalMuscle()).setShow(false);
                    mMeasure.addItem(minNormalMuscleItem);

                    MeasureItem maxNormalMuscleItem = new MeasureItem("最大标准骨骼肌量");
                    maxNormalMuscleItem.setResult(bc.getMaxNormalMuscle()).setShow(false);
                    mMeasure.addItem(maxNormalMuscleItem);

                    MeasureItem musclePercentageItem = new MeasureItem();
                    musclePercentageItem.setName("骨骼肌率(%)").setResult(bc.getMusclePercentage())
                            .setAssessment_int(bc.getMusclePercentageAssess()).setUnit("%")
                            .setAssessment(bc.getMusclePercentageAssess() == 1 ? "低" : bc.getMusclePercentageAssess() == 2 ? "标准" : bc.getMusclePercentageAssess() == 3 ? "偏高" : "高");
                    mMeasure.addItem(musclePercentageItem);

                    MeasureItem minNormalMusclePercentageItem = new MeasureItem("最小标准骨骼肌率");
                    minNormalMusclePercentageItem.setResult(bc.getMinNormalMuscleRate()).setShow(false);
                    mMeasure.addItem(minNormalMusclePercentageItem);

                    MeasureItem maxNormalMusclePercentageItem = new MeasureItem("最大标准骨骼肌率");
                    maxNormalMusclePercentageItem.setResult(bc.getMaxNormalMuscleRate()).setShow(false);
                    mMeasure.addItem(maxNormalMusclePercentageItem);

                    // Protein, and inorganic salts below, use two labels: 1 is 缺乏 and any other
                    // code is 正常.
                    MeasureItem proteinItem = new MeasureItem();
                    proteinItem.setName("蛋白质(kg)").setResult(bc.getProtein())
                            .setAssessment_int(bc.getProteinAssess()).setUnit("kg")
                            .setAssessment(bc.getProteinAssess() == 1 ? "缺乏" : "正常");
                    mMeasure.addItem(proteinItem);

                    MeasureItem minNormalProteinItem = new MeasureItem("最小标准蛋白质量");
                    minNormalProteinItem.setResult(bc.getMinNormalProtein()).setShow(false);
                    mMeasure.addItem(minNormalProteinItem);

                    MeasureItem maxNormalProteinItem = new MeasureItem("最大标准蛋白质量");
                    maxNormalProteinItem.setResult(bc.getMaxNormalProtein()).setShow(false);
                    mMeasure.addItem(maxNormalProteinItem);

                    MeasureItem mineralItem = new MeasureItem();
                    mineralItem.setName("无机盐(kg)").setResult(bc.getInorganicSalts())
                            .setAssessment_int(bc.getInorganicSaltsAssess()).setUnit("kg")
                            .setAssessment(bc.getInorganicSaltsAssess() == 1 ? "缺乏" : "正常");
                    mMeasure.addItem(mineralItem);

                    MeasureItem minNormalMineralItem = new MeasureItem("最小标准无机盐量");
                    minNormalMineralItem.setResult(bc.getMinNormalSalt()).setShow(false);
                    mMeasure.addItem(minNormalMineralItem);

                    MeasureItem maxNormalMineralItem = new MeasureItem("最大标准无机盐量");
                    maxNormalMineralItem.setResult(bc.getMaxNormalSalt()).setShow(false);
                    mMeasure.addItem(maxNormalMineralItem);

                    // Bone codes run the other way from most items: 1 is the normal label and the
                    // higher codes name worse states.
                    MeasureItem boneItem = new MeasureItem();
                    boneItem.setName("骨量(kg)").setResult(bc.getBone())
                            .setAssessment_int(bc.getBoneAssess()).setUnit("kg")
                            .setAssessment(bc.getBoneAssess() == 1 ? "正常" : bc.getBoneAssess() == 2 ? "骨量减少" : "骨质疏松");
                    mMeasure.addItem(boneItem);

                    MeasureItem minNormalBoneItem = new MeasureItem("最小标准骨量");
                    minNormalBoneItem.setResult(bc.getMinNormalBone()).setShow(false);
                    mMeasure.addItem(minNormalBoneItem);

                    MeasureItem maxNormalBoneItem = new MeasureItem("最大标准骨量");
                    maxNormalBoneItem.setResult(bc.getMaxNormalBone()).setShow(false);
                    mMeasure.addItem(maxNormalBoneItem);

                    // FFM labels run from 高 at 1 down to 低 for codes above 3, the reverse of the
                    // fat scale; FFM, body type and WHRF get no range items.
                    MeasureItem ffmItem = new MeasureItem();
                    ffmItem.setName("去脂体重(kg)").setResult(bc.getFFM())
                            .setAssessment_int(bc.getFFMAssess()).setUnit("kg")
                            .setAssessment(bc.getFFMAssess() == 1 ? "高" : bc.getFFMAssess() == 2 ? "正常" : bc.getFFMAssess() == 3 ? "偏低" : "低");
                    mMeasure.addItem(ffmItem);

                    // Body type has no numeric result; its result is a one-character backslash
                    // string, which shareResult appends as it is.
                    MeasureItem bodyTypeItem = new MeasureItem();
                    bodyTypeItem.setName("体型").setResult("\\").setAssessment_int(bc.getBodyTypeAssess())
                            .setAssessment(bc.getBodyTypeAssess() == 1 ? "消瘦" : bc.getBodyTypeAssess() == 2 ? "正常" : bc.getBodyTypeAssess() == 3 ? "隐性肥胖" : bc.getBodyTypeAssess() == 4 ? "显性肥胖" : "肌肉性肥胖");
                    mMeasure.addItem(bodyTypeItem);

                    MeasureItem WHRFItem = new MeasureItem();
                    WHRFItem.setName("腰臀比值").setResult(bc.getWHRF())
                            .setAssessment_int(bc.getWHRFAssess())
                            .setAssessment(bc.getWHRFAssess() == 1 ? "正常" : bc.getWHRFAssess() == 2 ? "偏高" : "太高");
                    mMeasure.addItem(WHRFItem);

                    MeasureItem VFAItem = new MeasureItem("内脏脂肪");
                    VFAItem.setResult(bc.getVFA())
                            .setAssessment_int(bc.getVFAAssess())
                            .setAssessment(bc.getVFAAssess() == 1 ? "正常" : bc.getVFAAssess() == 2 ? "高" : "太高");
                    mMeasure.addItem(VFAItem);
                    MeasureItem minNormalVFAItem = new MeasureItem("最小标准内脏脂肪量");
                    minNormalVFAItem.setResult(bc.getMinNormalVFA()).setShow(false);
                    mMeasure.addItem(minNormalVFAItem);

                    MeasureItem maxNormalVFAItem = new MeasureItem("最大标准内脏脂肪量");
                    maxNormalVFAItem.setResult(bc.getMaxNormalVFA()).setShow(false);
                    mMeasure.addItem(maxNormalVFAItem);

                    MeasureItem BMRItem = new MeasureItem("基础代谢(Kcal)");
                    BMRItem.setResult(bc.getBMR()).setAssessment_int(bc.getBMRAssess())
                            .setUnit("Kcal")
                            .setAssessment(bc.getBMRAssess() == 1 ? "偏低" : bc.getBMRAssess() == 2 ? "正常" : "偏高");
                    mMeasure.addItem(BMRItem);

                    MeasureItem minNormalBMRItem = new MeasureItem("最小标准基础代谢");
                    minNormalBMRItem.setResult(bc.getMinNormalBMR()).setShow(false);
                    mMeasure.addItem(minNormalBMRItem);

                    MeasureItem maxNormalBMRItem = new MeasureItem("最大标准基础代谢");
                    maxNormalBMRItem.setResult(bc.getMaxNormalBMR()).setShow(false);
                    mMeasure.addItem(maxNormalBMRItem);

                    // Body age is the last item; a full CE report holds 45 items, 28 of them
                    // hidden range bounds.
                    MeasureItem bodyAgeItem = new MeasureItem("生理年龄(岁)");
                    bodyAgeItem.setResult(bc.getBodyAge()).setAssessment_int(bc.getBodyAgeAssess())
                            .setUnit("岁")
                            .setAssessment(bc.getBodyAgeAssess() == 1 ? "偏低" : bc.getBodyAgeAssess() == 2 ? "正常" : "偏高");
                    mMeasure.addItem(bodyAgeItem);

                    MeasureItem minNormalBodyAge = new MeasureItem("最小标准生理年龄");
                    minNormalBodyAge.setResult(bc.getMinNormalBodyAge()).setShow(false);
                    mMeasure.addItem(minNormalBodyAge);
                    MeasureItem maxNormalBodyAge = new MeasureItem("最大标准生理年龄");
                    maxNormalBodyAge.setResult(bc.getMaxNormalBodyAge()).setShow(false);
                    mMeasure.addItem(maxNormalBodyAge);
                    break;
                case PreipheralAPI.MXDATA_BODY_EE:
                    mMeasure.setStatus(PreipheralAPI.MXDATA_BODY_EE);
                    break;
            }
        }
    }

    /**
     * 显示选择对象的window
     */
    private void showChooseUserWindow() {
        LogUtil.i(LOG_TAG, "showChooseUserWindow");
        tvNumber.setText("0.0");
        // Relies on initChooseUserDialog having run, which initViews ensures.
        chooseUserDialog.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
    }

    private void initChooseUserDialog() {
        if (chooseUserDialog == null) {
            chooseUserDialog = new ChooseUserWindow(mContext);
            chooseUserDialog.setItemOnClickCallBack(new ChooseUserWindow.ItemOnClickCallBack() {
                @Override
                public void itemOnClickCallBack(YESFamily family) {
                    // The pick is stored in the shared family field before computing, so the
                    // result window and a later share use this member.
                    MainFragment.this.family = family;
                    calcMeasure4Family(family);
                    // An empty mMeasure means the SDK returned no report; the chooser still
                    // closes, but nothing is shown or saved.
                    if (mMeasure.size() > 0) {
                        // true asks the window to save this new reading; a successful save then
                        // refetches the member list and redraws the charts.
                        showMeasureResultWindow(true);
                    }
                    chooseUserDialog.dismiss();
                }
            });
        }
    }

    /**
     * 显示称体报告
     */
    public void showMeasureResultWindow(boolean needSaveToDB) {
        LogUtil.i(LOG_TAG, "showMeasureResultWindow");
        // The window is built once; its callbacks tie the save to the activity's progress spinner
        // and, on success, refetch the family list and redraw the charts.
        if (measureResultWindow == null) {
            measureResultWindow = new ShowMeasureResultWindow(mContext, null,
                    new ShowMeasureResultWindow.SubmitBodyRecordCallBack() {
                        @Override
                        public void submitStart() {
                            mContext.showProgress();
                        }

                        @Override
                        public void submitFinish() {
                            mContext.hideProgress();
                        }

                        @Override
                        public void submitSuccess() {
                            getFamilyList(NiceUserInfo.getInstance().getUId());
                            updateChart();
                        }
                    });
        }
        LogUtil.i(LOG_TAG2, "mMeasure.size():" + mMeasure.size());
        tvNumber.setText("0.0");
        // currentStatus here is the connection status on the scale path but a stored record's
        // status on the share and report paths.
        measureResultWindow.changeData(mMeasure, family, currentStatus, needSaveToDB);
        measureResultWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 更新曲线图
     */
    private void updateChart() {
        tvNumber.setText("0.0");
        LogUtil.i(LOG_TAG, "updateChart -> 更新图表");
        // Without a loaded member list, nothing is drawn.
        if (yesFamilies != null) {
            List<BodyRecordEntity> entities;
            Map<String, List<BodyRecordEntity>> recordMap = new HashMap<>();
            for (YESFamily family : yesFamilies) {
                String uid = String.valueOf(family.getMemberID());
                entities = bodyRecordDao.getBody(uid);
                if (entities != null && entities.size() > 0) {
                    // Lists longer than 30 keep only their first 30 entries: j runs from 30 down
                    // to 1, so the index 30 - j runs from 0 up to 29. A member with 45 records
                    // keeps records 0 to 29.
                    if (entities.size() > 30) {
                        BodyRecordEntity entity;
                        List<BodyRecordEntity> entitys = new ArrayList<>();
                        for (int j = 30; j > 0; j--) {
                            entity = entities.get(30 - j);
                            entitys.add(entity);
                        }
                        // The list from the DAO is cleared after copying, and the map receives
                        // only the new list.
                        entities.clear();
                        entities = entitys;
                        recordMap.put(uid, entities);
                    } else {
                        recordMap.put(uid, entities);
                    }
                }
            }
            // Members with no records get no entry in the map.
            userInfoAdapter.changeBodyRecorData(recordMap);
        }
    }

    //连接蓝牙
    private void linkBT() {
        LogUtil.i(LOG_TAG, "myMXPreipheral.scan()");
        // Connection starts with a scan, and onConnStatus reports its progress.
        myMXPreipheral.scan();
    }

    //断开蓝牙连接
    private void breakBT() {
        LogUtil.i(LOG_TAG, "myMXPreipheral.breakBT()");
        // onDestroy is the only caller.
        myMXPreipheral.close();
    }

    /**
     * 播放提示音
     */
    private void playSound() {
        // Same gate as showResult, so a reading that is not accepted plays no sound either.
        if (MainFragment.shouldAcceptData) {
            // Left and right volume 1, priority 0, no loop and normal rate; ID 1 refers to the one
            // sample loaded in onCreateView.
            soundPool.play(1, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i(LOG_TAG, "onDestroy");
        breakBT();
        soundPool.release();
        soundPool = null;
        // Clears the refresh flag, so a new instance's first onResume reloads the list only if
        // something sets the flag again.
        Constants.needRefreshUserList = false;
        super.onDestroy();
    }

    private RequestHandle getFamilyHandle;

    private void getFamilyList(String uid) {
        // A null uid is read from preferences and written back to the singleton, so
        // parseGetFamilyListJson and getFamilyInfo, which both read the singleton, see the same
        // value.
        if (uid == null) {
            PreferenUtil preferenUtil = new PreferenUtil(mContext);
            uid = preferenUtil.getUID();
            NiceUserInfo.getInstance().setUId(uid);
        }
        LogUtil.i(LOG_TAG, "getFamilyList->uid:" + uid);
        // If an earlier request is still running, the spinner is shown again; that request is left
        // running and its handle is replaced by the new one.
        if (getFamilyHandle != null && !getFamilyHandle.isFinished()) {
            mContext.showProgress();
        }
        String url = UrlHelper.getAbsoluteUrl("body/getFamilyList");
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // Both server requests send the uid together with a sign from MD5Utils.getSign().
        params.put("sign", MD5Utils.getSign());
        getFamilyHandle = AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mContext.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform's default charset.
                parseGetFamilyListJson(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure offers a retry dialog; the spinner is hidden here and again in
                // onFinish.
                showGetFamilyErrorDialog();
                mContext.hideProgress();
            }

            @Override
            public void onFinish() {
                mContext.hideProgress();
            }
        });
    }

    /**
     * 解析得到的家庭成员列表
     *
     * @param jsonStr json string
     */
    private void parseGetFamilyListJson(String jsonStr) {
        LogUtil.i(LOG_TAG, "parseGetFamilyListJson->jsonStr:" + jsonStr);
        try {
            JSONObject jObject = new JSONObject(jsonStr);
            int rCode = jObject.getInt("r_e");
            // 200000 parses the list, 300000 and 500000 are ignored without a message, and any
            // other code offers a retry. An empty list changes nothing: the table is not written
            // and no record fetch starts.
            if (rCode == 200000) {
                JSONArray jArray = jObject.getJSONArray("r_c");
                if (jArray != null && jArray.length() > 0) {
                    List<YESFamily> families = new ArrayList<>();
                    final String uid = NiceUserInfo.getInstance().getUId();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject2 = jArray.getJSONObject(i);
                        String fUid = jObject2.getString("uid");
                        // The logged-in user's own entry is skipped, so only the other members are
                        // stored.
                        if (!uid.equals(fUid)) {
                            YESFamily family = new YESFamily();
                            // A non-numeric value throws NumberFormatException, which the catch
                            // below takes like a JSONException.
                            family.setMemberID(Integer.parseInt(fUid));
                            family.setFamilyID(Integer.parseInt(jObject2.getString("familyid")));
                            family.setName(jObject2.getString("uname"));
                            family.setBirthday(DateFormatUtil.parseDate("yyyy-MM-dd", jObject2.getString("birth")));
                            // Gender text "0" becomes 男 and anything else 女; calcMeasure4Family
                            // maps 男 back to 1 for the SDK.
                            family.setGender("0".equals(jObject2.getString("gender")) ? "男" : "女");
                            family.setHeight(Float.parseFloat(jObject2.getString("height")));
                            family.setHeadPicUri(jObject2.getString("head_pic"));
                            family.setWeight(Float.parseFloat(jObject2.getString("weight")));
                            family.setHips(Float.parseFloat(jObject2.getString("hips")));
                            family.setWaist(Float.parseFloat(jObject2.getString("waist")));
                            families.add(family);
                        }
                    }
                    // Members are stored, then the list is redrawn from the table, then records
                    // are fetched; the chart update after that fetch reads the yesFamilies that
                    // updateFamily loads.
                    familyDao.addFamiles(families);
                    updateFamily();
                    getFamilyInfo();
                }
            } else if (rCode != 300000 && rCode != 500000) {
                showGetFamilyErrorDialog();
            }
        } catch (JSONException | NumberFormatException e) {
            // One bad entry aborts the whole parse, so the entries read before it are not stored
            // either.
            e.printStackTrace();
        }
    }

    /**
     * Built once and reused, so repeated failures show at most one retry dialog.
     */
    private AlertDialog getFamilyErrorDialog;

    /**
     * 获取成员信息出错的提示 确认后再次获取
     */
    private void showGetFamilyErrorDialog() {
        if (getFamilyErrorDialog == null) {
            getFamilyErrorDialog = new AlertDialog.Builder(mContext).setTitle("是否重试")
                    .setMessage("获取家庭成员列表失败，是否重试?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The retry reads the singleton uid, which getFamilyList has filled in
                            // if it was null.
                            getFamilyList(NiceUserInfo.getInstance().getUId());
                        }
                    }).create();
        }
        if (!getFamilyErrorDialog.isShowing()) {
            getFamilyErrorDialog.show();
        }
    }

    private RequestHandle getFamilyInfoHandle;

    private void getFamilyInfo() {
        LogUtil.i(LOG_TAG, "getFamilyInfo");
        if (getFamilyInfoHandle != null && !getFamilyInfoHandle.isFinished()) {
            mContext.showProgress();
        }
        String url = UrlHelper.getAbsoluteUrl("body/getFamilyInfo");
        RequestParams params = new RequestParams();
        params.put("uid", NiceUserInfo.getInstance().getUId());
        params.put("sign", MD5Utils.getSign()); //md5sign
        getFamilyInfoHandle = AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mContext.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetFamilyInfo(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Each failure builds a new dialog, unlike getFamilyErrorDialog, so two failures
                // stack two dialogs.
                getFamilyInfoError();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContext.hideProgress();
            }
        });
    }

    /**
     * 获取用户最近的测量数据出错
     */
    private void getFamilyInfoError() {
        new AlertDialog.Builder(mContext).setTitle("是否重试")
                .setMessage("获取家庭成员测量信息失败，是否重试")
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getFamilyInfo();
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * 解析家庭成员的体脂数据
     *
     * @param jsonStr JSONObject
     */
    private void parseGetFamilyInfo(String jsonStr) {
        LogUtil.i(LOG_TAG, "parseGetFamilyInfo->jsonStr:" + jsonStr);
        try {
            JSONObject jObject = new JSONObject(jsonStr);
            int rCode = jObject.getInt("r_e");
            // 200000 parses the records, 400000 is ignored without a message, and any other code
            // offers a retry.
            if (rCode == 200000) {
                JSONArray jArray = jObject.getJSONArray("r_c");
                if (jArray != null && jArray.length() > 0) {
                    List<BodyRecordEntity> recordEntities = new ArrayList<>();
                    BodyRecordEntity entity;
                    for (int i = 0; i < jArray.length(); i++) {
                        entity = jsonObjToBodyRecord(jArray.getJSONObject(i));
                        // Entries whose content is not a JSON object come back null and are
                        // dropped.
                        if (entity != null) {
                            recordEntities.add(entity);
                        }
                    }
                    LogUtil.i(LOG_TAG, "recordEntities.size:" + recordEntities.size());
                    if (recordEntities.size() > 0) {
                        LogUtil.i(LOG_TAG, "recordEntities:" + recordEntities);
                        // Records are sorted with RecordComparator before insertion, so the DAO
                        // receives them in descending order of their time strings.
                        Collections.sort(recordEntities, new RecordComparator());
                        //先全添加进去
                        bodyRecordDao.addBodyRecord(recordEntities);
                        // The charts are redrawn only when at least one record was parsed.
                        updateChart();
                    }
                }
            } else if (rCode != 400000) {
                getFamilyInfoError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private BodyRecordEntity jsonObjToBodyRecord(JSONObject familyJsonObject) throws JSONException {
        BodyRecordEntity entity;
        if (familyJsonObject == null) {
            entity = null;
        } else {
            entity = new BodyRecordEntity();
            // record_id and user_id are read as strings and then parsed; a non-numeric value
            // throws NumberFormatException out of this method, and parseGetFamilyInfo's handler
            // takes only JSONException.
            entity.setRecordId(Integer.parseInt(familyJsonObject.getString("record_id")));
            entity.setUId(Long.parseLong(familyJsonObject.getString("user_id")));
            Object obj = familyJsonObject.get("content");
            // content must be a nested JSON object; a string or any other type discards the whole
            // entry.
            if (!(obj instanceof JSONObject)) {
                entity = null;
            } else {
                JSONObject content = (JSONObject) obj;
                // The status is read first but stored only when it is CE or EE; weight, BMI and
                // time are read for every status.
                int preipheralStatus = content.getInt("preipheralStatus");
                entity.setWeight(Float.parseFloat(content.getString("weight")));
                entity.setWeightAssess(content.getString("WeightAssess"));
                entity.setTime(content.getString("createTime"));
                entity.setBmi(Float.parseFloat(content.getString("bmi")));
                entity.setBmiAssess(content.getString("bmiAssess"));
                // Only CE records carry the full set of values; any missing key throws
                // JSONException, which ends parseGetFamilyInfo before anything from that response
                // is stored.
                if (preipheralStatus == PreipheralAPI.MXDATA_BODY_CE) {
                    entity.setPreipheralStatus(PreipheralAPI.MXDATA_BODY_CE);
                    entity.setFat(Float.parseFloat(content.getString("fat")));
                    entity.setFatAssess(content.getString("fatAssess"));
                    entity.setFatPercentage(Float.parseFloat(content.getString("fatPercentage")));
                    entity.setFatPercentageAssess(content.getString("fatPercentageAssess"));
                    entity.setWater(Float.parseFloat(content.getString("water")));
                    entity.setWaterAssess(content.getString("waterAssess"));
                    entity.setWaterPercentage(Float.parseFloat(content.getString("waterPercentage")));
                    entity.setWaterPercentageAssess(content.getString("waterPercentageAssess"));
                    entity.setMuscle(Float.parseFloat(content.getString("muscle")));
                    entity.setMuscleAssess(content.getString("MuscleAssess"));
                    entity.setMusclePercentage(Float.parseFloat(content.getString("MusclePercentage")));
                    entity.setMusclePercentageAssess(content.getString("MusclePercentageAssess"));
                    entity.setProtein(Float.parseFloat(content.getString("protein")));
                    entity.setProteinAssess(content.getString("proteinAssess"));
                    entity.setMineral(Float.parseFloat(content.getString("inorganicSalts")));
                    entity.setMineralAssess(content.getString("inorganicSaltsAssess"));
                    entity.setBodyTypeAssess(content.getString("bodyTypeAssess"));
                    entity.setBone(Float.parseFloat(content.getString("bone")));
                    entity.setBoneAssess(content.getString("boneAssess"));
                    entity.setFFM(Float.parseFloat(content.getString("FFM")));
                    entity.setFFMAssess(content.getString("FFMAssess"));
                    entity.setVFA(Float.parseFloat(content.getString("VFA")));
                    entity.setVFAAssess(content.getString("VFAAssess"));
                    entity.setBMR(Float.parseFloat(content.getString("BMR")));
                    entity.setBMRAssess(content.getString("BMRAssess"));
                    // bodyAge is read as an int, unlike the other values here, which are parsed
                    // from strings.
                    entity.setBodyAge(content.getInt("bodyAge"));
                    entity.setBodyAgeAssess(content.getString("bodyAgeAssess"));
                } else if (preipheralStatus == PreipheralAPI.MXDATA_BODY_EE) {
                    // EE records keep only weight, BMI and time, matching the short EE report that
                    // calcMeasure4Family builds.
                    entity.setPreipheralStatus(PreipheralAPI.MXDATA_BODY_EE);
                }
            }
        }
        return entity;
    }

    /**
     * Orders records by their time strings in descending lexical order, since comparing rhs with
     * lhs puts the larger string first. That is newest first only when every time string uses one
     * fixed-width layout with the largest unit first.
     */
    public static class RecordComparator implements Comparator<BodyRecordEntity> {

        @Override
        public int compare(BodyRecordEntity lhs, BodyRecordEntity rhs) {
            return rhs.getTime().compareTo(lhs.getTime());
        }
    }
}
