/*
 * Lists the user's saved delivery addresses and lets one be picked. onCreate finds the views and
 * attaches the row-click listener. loadAddresses runs on every onResume, so coming back from
 * AddressListActivity (opened by the add button) fetches the list again. Each response fills the
 * shared addresses list, which is handed to AddressAdapter and set on the ListView again. Tapping
 * a row stores that address's values through UserSession setters and closes the screen.
 */
package com.vallebex.chehei.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.application.UserSession;
import com.vallebex.chehei.request.AddressListRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    private Button addButton;

    private TextView titleView;

    private ListView addressList;

    private AddressAdapter adapter;

    /**
     * Shared with the adapter by reference. The row-click listener indexes this list by clicked
     * position, so it relies on the adapter showing this same list in the same order.
     */
    private List<Address> addresses = new ArrayList<Address>();

    /**
     * Only creates the adapter and the click listener. The adapter is attached to the ListView
     * later, in loadAddresses, once data has arrived.
     */
    private void setupList(){

        adapter = new AddressAdapter(this);

        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes addresses directly. That works because getItemId returns the
                // position and the adapter reads from this same list.
                UserSession.setPhoneNumber(addresses.get(position).getId());
                UserSession.setAvatarUrl(addresses.get(position).getDefaultFlag());
                UserSession.setUserName(addresses.get(position).getTel());
                UserSession.setAccessToken(addresses.get(position).getFullAddress());
                UserSession.setUserId(addresses.get(position).getUserName());

                // Closes without setting an activity result, so the choice is passed on only
                // through UserSession.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add_address:

                // Starts the new screen on top of this one, and onResume reloads the list when the
                // user comes back.
                startActivity(new Intent(SDApplication.getAppContext(),AddressListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_address);

        backButton = (ImageButton)findViewById(R.id.btn_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("选择收货地址");
        backButton.setOnClickListener(this);

        addButton = (Button)findViewById(R.id.btn_add_address);
        addButton.setOnClickListener(this);

        addressList = (ListView)findViewById(R.id.addressList);
        // A 2-pixel gray divider is drawn between rows.
        addressList.setDivider(new ColorDrawable(Color.parseColor("#D8D8D8")));
        addressList.setDividerHeight(2);

        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here, not in onCreate, refreshes the list each time the screen comes back to
        // the foreground.
        loadAddresses();
    }

    private void loadAddresses(){
        // Emptied before each request so a reload does not append to the previous results.
        addresses.clear();

        CommonRequestModel myCommonRequestModel = new CommonRequestModel();

        BaseApiRequest mRequest = new AddressListRequest(myCommonRequestModel);
        mRequest.setSignatureEnabled(true);
        mRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {

                if(ResponseUtils.isSuccess(request)){

                    try{
                        // A status other than 0 shows the server-error alert, and the list stays
                        // empty.
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) != 0){
                            errorAlert(SDApplication.getAppContext().getString(R.string.server_error),request.getMessage());
                        } else {

                            JSONArray addressArray = request.getResponseJson().getJSONArray("data");

                            // getString throws on any missing key. The catch below only prints the
                            // stack trace, so entries parsed before the bad one stay in the list
                            // but the adapter is not set.
                            for (int i = 0 ; i < addressArray.length(); i++){

                                JSONObject addressValue = addressArray.getJSONObject(i);

                                Address mAddress = new Address();
                                mAddress.setId(addressValue.getString("id"));
                                mAddress.setUserName(addressValue.getString("userName"));
                                // Area and address are joined with no separator. For example, "A
                                // District" and "12 Road" give "A District12 Road".
                                mAddress.setFullAddress(addressValue.getString("area") + addressValue.getString("address"));
                                mAddress.setTel(addressValue.getString("tel"));
                                mAddress.setDefaultFlag(addressValue.getString("isDefault"));

                                addresses.add(mAddress);
                            }

                            adapter.setAddresses(addresses);
                            // Setting the adapter again after each load makes the ListView rebuild
                            // its rows from the refreshed list.
                            addressList.setAdapter(adapter);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {

                    errorAlert(SDApplication.getAppContext().getString(R.string.server_error),request.getMessage());
                }
            }
        });
        mRequest.execute(this);
    }

    /**
     * Caches a row's three TextViews in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class AddressViewHolder{

        public TextView nameText;
        public TextView phoneText;
        public TextView addressText;
    }

    class AddressAdapter extends BaseAdapter {

        private List<Address> addresses;

        private final LayoutInflater inflater;

        public AddressAdapter(Context context) {

            inflater = LayoutInflater.from(context);
        }

        public void setAddresses(List<Address> addresses) {
            this.addresses = addresses;
        }

        @Override
        public int getCount() {

            return addresses == null ? 0 : addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            AddressViewHolder addressViewHolder;

            View rowView = convertView;

            if(rowView == null) {

                rowView = inflater.inflate(R.layout.item_address, null);

                addressViewHolder = new AddressViewHolder();

                addressViewHolder.nameText =(TextView) rowView.findViewById(R.id.tv_username);
                addressViewHolder.phoneText =(TextView) rowView.findViewById(R.id.tv_phone);
                addressViewHolder.addressText =(TextView) rowView.findViewById(R.id.tv_address);

                rowView.setTag(addressViewHolder);
            } else {
                addressViewHolder = (AddressViewHolder) rowView.getTag();
            }

            // a flag of "0" marks the default address
            if (addresses.get(position).getDefaultFlag().equals("0")){

                // The default label and the address get separate colours through HTML font tags
                // parsed by Html.fromHtml.
                addressViewHolder.addressText.setText(Html.fromHtml("<font color=\"#FFCD5E\">[默认地址]</font><font color=\"#8F8F8F\">" + addresses.get(position).getFullAddress() + "</font>"));

            } else {

                // The text is set on every bind because a recycled convertView may still hold the
                // styled text of an earlier default row.
                addressViewHolder.addressText.setText(addresses.get(position).getFullAddress());
            }

            addressViewHolder.nameText.setText(addresses.get(position).getUserName());
            addressViewHolder.phoneText.setText(addresses.get(position).getTel());

            return rowView;
        }
    }

    /**
     * Per-row data built from one JSON entry. Every field is a string, including the default flag
     * that getView compares with "0".
     */
    class Address {

        private String id;
        private String userName;
        private String fullAddress;
        private String tel;
        private String defaultFlag;

        public String getFullAddress() {
            return fullAddress;
        }

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getTel() {
            return tel;
        }

        public String getDefaultFlag() {
            return defaultFlag;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setDefaultFlag(String defaultFlag) {
            this.defaultFlag = defaultFlag;
        }
    }
}
