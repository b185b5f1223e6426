/*
 * Reads a province, city and county tree from an asset JSON file on a background thread, then
 * shows a bottom dialog with three linked wheels for picking an address. doInBackground records up
 * to three starting names and parses the file. onPostExecute reports failure through the callback
 * when nothing was parsed; otherwise it stores the list and builds the dialog. The city wheel is
 * filled from the selected province and the county wheel from the selected city, and Confirm maps
 * the three wheel positions back to model objects for the callback. setCallback must be called
 * before execute, since the callback is used without a null check.
 */
package com.talratix.man.areawheelview;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talratix.man.R;
import com.talratix.man.areawheelview.model.City;
import com.talratix.man.areawheelview.model.County;
import com.talratix.man.areawheelview.model.Province;
import com.talratix.man.areawheelview.utils.ConvertUtils;
import com.talratix.man.timewheelview.WheelView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择：后台读取 assets/city2.json，然后底部弹出省、市、区县三个联动滚轮。
 * execute(省, 市, 区县) 的参数为初始选中项（按名称开头匹配，找不到选第一项）。
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    private final Activity activity;
    private Callback callback;
    /**
     * When a name is not given to execute, it keeps this starting value and its wheel starts at
     * position 0.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    private List<Province> provinces;
    private WheelView provinceView;
    private WheelView cityView;
    private WheelView countyView;

    public interface Callback {
        /** 读取地址数据失败 */
        void onAddressInitFailed();

        /** 选中地址，城市没有区县时 county 为 null */
        void onAddressPicked(Province province, City city, County county);
    }

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        // Arguments are optional and positional: one argument sets only the province, two set the
        // province and the city.
        if (params.length > 0) {
            selectedProvince = params[0];
        }
        if (params.length > 1) {
            selectedCity = params[1];
        }
        if (params.length > 2) {
            selectedCounty = params[2];
        }
        ArrayList<Province> data = new ArrayList<>();
        try {
            // A read failure is only printed, and the empty list returned then makes onPostExecute
            // report failure.
            String json = ConvertUtils.toString(activity.getAssets().open("city2.json"));
            data.addAll(JSON.parseArray(json, Province.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        // onPostExecute runs on the main thread, which is why the dialog can be built here.
        if (result.size() == 0) {
            callback.onAddressInitFailed();
            return;
        }
        provinces = result;
        showPicker();
    }

    private void showPicker() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        //顶部：取消  确定
        LinearLayout llBar = new LinearLayout(activity);
        llBar.setOrientation(LinearLayout.HORIZONTAL);
        llBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_background2));
        TextView tvCancel = barButton("取消", R.color.gray_text6);
        TextView tvConfirm = barButton("确定", R.color.colorPrimary);
        llBar.addView(tvCancel);
        // A zero-width spacer with weight 1 takes up the free space, pushing Cancel to the left
        // edge and Confirm to the right.
        llBar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        llBar.addView(tvConfirm);
        root.addView(llBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout llWheels = new LinearLayout(activity);
        llWheels.setOrientation(LinearLayout.HORIZONTAL);
        provinceView = new WheelView(activity);
        cityView = new WheelView(activity);
        countyView = new WheelView(activity);
        for (WheelView wheelView : new WheelView[]{provinceView, cityView, countyView}) {
            wheelView.setLoop(false);
            // Each wheel gets zero width and weight 1, so the three share the row equally.
            llWheels.addView(wheelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(llWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        //初始选中项
        List<String> names = new ArrayList<>();
        for (Province province : provinces) {
            names.add(province.getAreaName());
        }
        provinceView.setItems(names);
        // Order matters here: cityNames reads the province wheel's position and countyNames reads
        // the city wheel's, so each wheel must be set before the one below it is filled.
        provinceView.setCurrentItem(indexOf(names, selectedProvince));
        refreshCities();
        // Because indexOf matches by prefix, a short name selects the first full name that starts
        // with it; a name that is not found selects position 0.
        cityView.setCurrentItem(indexOf(cityNames(), selectedCity));
        refreshCounties();
        countyView.setCurrentItem(indexOf(countyNames(), selectedCounty));

        provinceView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Counties are rebuilt after cities because countyNames reads the city wheel's
                // selection from the newly filled list.
                refreshCities();
                refreshCounties();
            }
        });
        cityView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                refreshCounties();
            }
        });

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Each position indexes the same list the wheel was filled from, so item i on a
                // wheel is element i of provinces, getCities or getCounties.
                Province province = provinces.get(provinceView.getSelectedPosition());
                City city = province.getCities().get(cityView.getSelectedPosition());
                int countyIndex = countyView.getSelectedPosition();
                // A negative county position becomes a null county, which matches the Callback
                // rule for a city that has no counties.
                County county = countyIndex < 0 ? null : city.getCounties().get(countyIndex);
                callback.onAddressPicked(province, city, county);
            }
        });
        dialog.show();
    }

    /** 按选中的省份重建城市滚轮 */
    private void refreshCities() {
        cityView.setItems(cityNames());
    }

    /** 按选中的城市重建区县滚轮 */
    private void refreshCounties() {
        countyView.setItems(countyNames());
    }

    private List<String> cityNames() {
        List<String> names = new ArrayList<>();
        for (City city : provinces.get(provinceView.getSelectedPosition()).getCities()) {
            names.add(city.getAreaName());
        }
        return names;
    }

    private List<String> countyNames() {
        List<String> names = new ArrayList<>();
        Province province = provinces.get(provinceView.getSelectedPosition());
        for (County county : province.getCities().get(cityView.getSelectedPosition()).getCounties()) {
            names.add(county.getAreaName());
        }
        return names;
    }

    /** 第一个以 name 开头的位置，没有时为 0 */
    private int indexOf(List<String> names, String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).startsWith(name)) {
                return i;
            }
        }
        return 0;
    }

    private TextView barButton(String text, int colorId) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(ContextCompat.getColor(activity, colorId));
        // 12dp converted to pixels using the screen density, with horizontal padding set to four
        // thirds of that; for example, density 2.0 gives 24px top and bottom and 32px at the
        // sides.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding * 4 / 3, padding, padding * 4 / 3, padding);
        return textView;
    }
}
