/*
 * Shows a full-size popup that lists YESFamily entries read through FamilyDao and reports the one
 * the user taps. The constructor inflates the layout, wires the close and add buttons and the
 * list, and fills the list once; showAtLocation reloads it each time the popup appears. A tap
 * looks up the entry in the same families list the adapter was built from, passes it to the
 * registered ItemOnClickCallBack and closes the popup.
 */
package net.quabeno.bigcare.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.quabeno.bigcare.R;
import net.quabeno.bigcare.activity.UserManagementAddUserActivity;
import net.quabeno.bigcare.adapter.UserManagementAdapter;
import net.quabeno.bigcare.dal.FamilyDao;
import net.quabeno.bigcare.entity.YESFamily;

/**
 * 描述：初始化选择用户时候的弹出框(ListView的弹出框)
 */
public class ChooseUserWindow extends BasePopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private UserManagementAdapter adapter;
    private ListView lvUser;
    private ItemOnClickCallBack callBack;
    /**
     * 数据集合
     */
    private List<YESFamily> families = new ArrayList<YESFamily>();
    /**
     * 数据库的操作对象
     */
    private FamilyDao familyDao;

    /**
     * 构造函数
     *
     * @param context 初始化上下文对象
     */
    public ChooseUserWindow(Context context) {
        super(context);
        mContext = context;
        familyDao = new FamilyDao(mContext);
        View contentView = LayoutInflater.from(context).inflate(R.layout.first_pop_user, null);
        // This replaces the base class's wrap-content height, so the popup fills its parent both
        // ways.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // With the background drawable set by the base class, a touch outside the list can dismiss
        // the popup.
        this.setOutsideTouchable(true);
        //设置动画
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        //执行初始化布局
        initViews(contentView);
        //初始化数据
        initData(context, contentView);
        this.setContentView(contentView);
    }

    private void initViews(View contentView) {
        contentView.findViewById(R.id.first_dialog_user_close).setOnClickListener(this);
        contentView.findViewById(R.id.fisrt_dialog_userpop_btn_adduser).setOnClickListener(this);
        lvUser = (ListView) contentView.findViewById(R.id.first_dialog_user_lv);
        lvUser.setOnItemClickListener(this);
    }

    /**
     * 给选项设置点击事件
     *
     * @param callBack 点击事件回调方法
     */
    public void setItemOnClickCallBack(ItemOnClickCallBack callBack) {
        // Must be set before the popup is shown, because onItemClick calls it without a null
        // check.
        this.callBack = callBack;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_dialog_user_close:
                dismiss();
                break;
            //打开添加用户页面
            case R.id.fisrt_dialog_userpop_btn_adduser:
                // The popup closes after launching the add screen; the next showAtLocation rereads
                // the database, so a new entry appears then.
                mContext.startActivity(new Intent(mContext, UserManagementAddUserActivity.class));
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes families directly, which holds only while families is the list given to
        // the current adapter.
        YESFamily user = families.get(position);
        callBack.itemOnClickCallBack(user);
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Reloading after the window is shown keeps the list current, and families and the adapter
        // are replaced together so onItemClick indexes the displayed list.
        families = familyDao.getFamilies();
        adapter = new UserManagementAdapter(mContext, families);
        lvUser.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void initData(Context context, View view) {
        ListView lvUser = (ListView) view.findViewById(R.id.first_dialog_user_lv);
        //初始化数据
        families = familyDao.getFamilies();
        //初始化适配器对象
        adapter = new UserManagementAdapter(context, families);
        //ListView设置适配器
        lvUser.setAdapter(adapter);
    }

    /**
     * 选择用户后的回调
     */
    public interface ItemOnClickCallBack {
        void itemOnClickCallBack(YESFamily family);
    }
}
