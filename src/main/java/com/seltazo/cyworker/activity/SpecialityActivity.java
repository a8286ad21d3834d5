/*
 * Shows the speciality categories from a VerifyInfoBean.ModelEntity, passed in the launching
 * Intent, as a three-column grid of check boxes. The categories listed in the entity's Sc string
 * are pre-ticked. Each box writes its state straight back into its SpecialtyItem, so the adapter's
 * list is the live selection. The menu action packs the whole list, ticked and unticked, into a
 * Parcelable ArrayList, returns it with RESULT_OK and finishes.
 */
package com.seltazo.cyworker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tc.utils.extra.Extra;
import com.seltazo.cyworker.BaseActivity;
import com.seltazo.cyworker.R;
import com.seltazo.cyworker.bean.VerifyInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpecialityActivity extends BaseActivity {
    public static final String TAG = SpecialityActivity.class.getName();
    public static final boolean DEBUG = false;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialty);
        initToolbar("擅长");
        // When the extra is missing, this is null and packageData leaves the list empty. The grid
        // then shows nothing and the menu action returns an empty list.
        VerifyInfoBean.ModelEntity modelEntity = getIntent().getParcelableExtra(Extra.EXTRA_SPECIALTY_LIST);
        initView(modelEntity);
    }

    private void initView(VerifyInfoBean.ModelEntity modelEntity) {
        recyclerView = (RecyclerView) findViewById(R.id.activity_specialty_recycler_view);
        GridLayoutManager glm = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(glm);
        List<SpecialtyAdapter.SpecialtyItem> styles = new ArrayList<>();
        packageData(modelEntity, styles);
        SpecialtyAdapter adapter = new SpecialtyAdapter(styles);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills styles in place with one item per Styletype entry, keeping the server's order, key and
     * display value. Sc is a comma-separated list of keys. Worked: Sc "2,5" ticks the items with
     * keys 2 and 5 and leaves the rest unticked. The split does not trim, so "2, 5" ticks only key
     * 2, because " 5" is compared as it stands.
     */
    private void packageData(VerifyInfoBean.ModelEntity modelEntity, List<SpecialtyAdapter.SpecialtyItem> styles) {
        if (null == modelEntity || null == styles) {
            return;
        }
        String scList = modelEntity.getSc();
        // the keys the user already has (Sc) are listed ticked
        List<String> scKeys = TextUtils.isEmpty(scList) ? new ArrayList<String>() : Arrays.asList(scList.split(","));
        List<VerifyInfoBean.ModelEntity.StyletypeEntity> dataList = modelEntity.getStyletype();
        if (null != dataList && !dataList.isEmpty()) {
            for (VerifyInfoBean.ModelEntity.StyletypeEntity data : dataList) {
                SpecialtyAdapter.SpecialtyItem item = new SpecialtyAdapter.SpecialtyItem();
                item.setKey(data.getKey());
                item.setValue(data.getValue());
                // Keys are ints while the Sc pieces are strings, so each key is turned into a
                // string before the lookup.
                item.setCheck(scKeys.contains(String.valueOf(data.getKey())));
                styles.add(item);
            }
        }
    }

    /**
     * Holds the list passed to it rather than a copy, so getArrayList returns the same items the
     * check boxes update.
     */
    public static class SpecialtyAdapter extends RecyclerView.Adapter<SpecialtyAdapter.ViewHolder> {
        private List<SpecialtyItem> arrayList;

        public List<SpecialtyItem> getArrayList() {
            return arrayList;
        }

        public SpecialtyAdapter(List<SpecialtyItem> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_specialty, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final SpecialtyItem item = arrayList.get(position);
            holder.getContent().setText(item.getValue());
            // The listener is replaced before setChecked because a recycled holder still carries
            // the listener of the item it last showed. Setting the checked state first would fire
            // that old listener and overwrite the other item's tick.
            holder.getContent().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setCheck(isChecked);
                }
            });
            holder.getContent().setChecked(item.isCheck());
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty rather than failing.
            return null != arrayList ? arrayList.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private CheckBox content;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                content = (CheckBox) itemView.findViewById(R.id.adapter_specialty_item);
            }

            public View getItemView() {
                return itemView;
            }

            public CheckBox getContent() {
                return content;
            }
        }

        /**
         * One category: key is the id matched against Sc, value is the label shown on the check
         * box, and isCheck is the current tick.
         */
        public static class SpecialtyItem implements Parcelable {
            private int key;
            private String value;
            private boolean isCheck;

            public int getKey() {
                return key;
            }

            public void setKey(int key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Fields are written as key, value, then the tick as a byte 1 or 0. The Parcel
                // constructor reads them back in the same order, so any change to one must be made
                // to the other.
                dest.writeInt(this.key);
                dest.writeString(this.value);
                dest.writeByte(isCheck ? (byte) 1 : (byte) 0);
            }

            public SpecialtyItem() {
            }

            protected SpecialtyItem(Parcel in) {
                this.key = in.readInt();
                this.value = in.readString();
                this.isCheck = in.readByte() != 0;
            }

            /**
             * Lets Android rebuild items from the parcel when the caller reads the result list.
             */
            public static final Creator<SpecialtyItem> CREATOR = new Creator<SpecialtyItem>() {
                @Override
                public SpecialtyItem createFromParcel(Parcel source) {
                    return new SpecialtyItem(source);
                }

                @Override
                public SpecialtyItem[] newArray(int size) {
                    return new SpecialtyItem[size];
                }
            };
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_specialty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                // The result is built from the adapter's live list, so it reflects every tick the
                // user changed.
                SpecialtyAdapter adapter = (SpecialtyAdapter) recyclerView.getAdapter();
                List<SpecialtyAdapter.SpecialtyItem> dataList = adapter.getArrayList();
                Bundle bundle = new Bundle();
                // putParcelableArrayList needs an ArrayList, so the items are copied into one.
                // Every item goes back, each with its own tick, and the caller finds the Bundle
                // under Extra.EXTRA_DATA.
                ArrayList<SpecialtyAdapter.SpecialtyItem> sendData = new ArrayList<>();
                sendData.addAll(dataList);
                bundle.putParcelableArrayList(Extra.EXTRA_SPECIALTY_CALLBACK_LIST, sendData);
                // The Intent names VerifyIdentityActivity but is only passed to setResult, so it
                // carries data back to the caller and starts nothing.
                Intent intent = new Intent(this, VerifyIdentityActivity.class);
                intent.putExtra(Extra.EXTRA_DATA, bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
