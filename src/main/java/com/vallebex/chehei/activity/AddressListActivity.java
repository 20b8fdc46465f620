/*
 * Shows a list of addresses fetched from the server and lets the user add, edit or delete entries.
 * onResume calls loadAddresses, which clears and refills the shared addresses list. The adapter
 * binds that same list object. Edit taps open AddressEditActivity in "modify" mode with the item's
 * fields. Delete taps go through a confirmation dialog to deleteAddress, which removes the entry
 * from the same list once the server accepts. An empty-page view appears when the server returns
 * no addresses or the last one is deleted.
 */
package com.vallebex.chehei.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.application.UserSession;
import com.vallebex.chehei.request.AddressDeleteRequest;
import com.vallebex.chehei.request.AddressListRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.ShopAddressDelRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址列表
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView addAddressText;
    private Button addButton;
    /**
     * Created at field initialisation so initViews can attach it to the RecyclerView straight
     * away.
     */
    private AddressAdapter adapter = new AddressAdapter();
    /**
     * The one list instance shared by loading, deleting and the adapter; the adapter holds this
     * reference, so changes show after notifyDataSetChanged without copying.
     */
    private List<AddressItem> addresses = new ArrayList<>();
    //空页面
    private View emptyView;


    private void initViews() {

        // Empty-page view toggled by loadAddresses and deleteAddress; its visibility is never set
        // here.
        emptyView = findViewById(R.id.empty);

        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        addAddressText = (TextView) findViewById(R.id.add_button);
        addAddressText.setOnClickListener(this);

        addButton = (Button) findViewById(R.id.add_content_button);
        addButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.address_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Hands the adapter the same list reference that loadAddresses later clears and refills.
        adapter.setItems(addresses);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            // The header text and the empty-page button both open the editor in add mode.
            case R.id.add_button:
            case R.id.add_content_button:
                Intent goIntent = new Intent(this, AddressEditActivity.class);
                // The "type" extra is "add" here and "modify" from the row edit button.
                goIntent.putExtra("type", "add");
                startActivity(goIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means returning from AddressEditActivity shows the changes; it
        // also does the first load, since onResume follows onCreate.
        loadAddresses();
    }

    private void initData() {

    }

    /**
     * 加载地址列表
     */
    private void loadAddresses() {
        // The dialog is dismissed first thing in the callback, so every outcome, including a
        // failed request, closes it.
        showTransparentLoadingDialog();
        CommonRequestModel commonHead = new CommonRequestModel();
        BaseApiRequest request = new AddressListRequest(commonHead);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest response) {
                dismissTransparentLoadingDialog();
                // Two checks apply. ResponseUtils.isSuccess must accept the request, then the JSON
                // "status" must be 0. Either failure shows errorAlert with the response message.
                if (ResponseUtils.isSuccess(response) == true) {
                    try {
                        if (ParseUtils.parseInt(response.getResponseJson().get("status")) == 0) {
                            // Clearing before refilling stops each resume from appending a second
                            // copy of the addresses.
                            addresses.clear();
                            JSONArray jsonArray = response.getResponseJson().getJSONArray("data");

                            // An empty array shows the empty page and returns before the loop and
                            // the adapter refresh. Any other result hides it.
                            if (jsonArray != null && jsonArray.length() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AddressItem item = new AddressItem();
                                // getString and getInt throw JSONException on a missing key. The
                                // catch below then only prints it, leaving the items added before
                                // that row in the list with no adapter refresh.
                                item.userName = jsonObject.getString("userName");
                                item.address = jsonObject.getString("address");
                                item.tel = jsonObject.getString("tel");
                                item.isDefault = jsonObject.getString("isDefault");
                                item.area = jsonObject.getString("area");
                                item.id = jsonObject.getInt("id");
                                addresses.add(item);
                            }
                            adapter.setItems(addresses);
                            adapter.notifyDataSetChanged();
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_info_simple),
                                    response.getMessage());
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged; no alert is shown to the user.
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_info_simple),
                            response.getMessage());
                }
            }
        });
        request.execute(this);
    }

    /**
     * Binds rows from a list it holds by reference. getItemCount reports 0 while no list has been
     * set.
     */
    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

        private List<AddressItem> items;

        class AddressViewHolder extends RecyclerView.ViewHolder {

            public AddressViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.name_text);
                telText = (TextView) itemView.findViewById(R.id.tel_text);
                areaText = (TextView) itemView.findViewById(R.id.area_text);
                editButton = (TextView) itemView.findViewById(R.id.edit_button);
                deleteButton = (TextView) itemView.findViewById(R.id.delete_button);
                ImageView addressImage = (ImageView) itemView.findViewById(R.id.icon);

                defaultTag = (TextView) itemView.findViewById(R.id.default_tag);
            }

            TextView nameText;
            TextView telText;
            TextView areaText;
            TextView editButton;
            TextView deleteButton;
            TextView defaultTag;
        }

        public void setItems(List<AddressItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            final AddressItem item = items.get(position);
            // Area and address are joined with no separator, so area "A" and address "B" display
            // as "AB".
            holder.areaText.setText(item.area + item.address);
            holder.nameText.setText(item.userName);
            holder.telText.setText(item.tel);
            // The default tag shows only when isDefault is exactly "0". INVISIBLE keeps the tag's
            // space in the row, unlike GONE.
            if (item.isDefault.equals("0")) {
                holder.defaultTag.setVisibility(View.VISIBLE);
            } else {
                holder.defaultTag.setVisibility(View.INVISIBLE);
            }

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit screen gets every field of the row in a Bundle under "addressBean".
                    // The default flag's key is the lowercase "isdefault".
                    Intent goIntent = new Intent(AddressListActivity.this, AddressEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("address", item.address);
                    bundle.putString("area", item.area);
                    bundle.putInt("id", item.id);
                    bundle.putString("isdefault", item.isDefault);
                    bundle.putString("tel", item.tel);
                    bundle.putString("userName", item.userName);
                    goIntent.putExtra("type", "modify");
                    goIntent.putExtra("addressBean", bundle);
                    startActivity(goIntent);
                }
            });
            // A new listener is made on each bind. It captures the item and the adapter position
            // as of that bind.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(item, position));
        }

        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.address_list_view_item, parent,
                    false);
            AddressViewHolder rtn = new AddressViewHolder(view);
            return rtn;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Holds the item and position captured at bind time so the confirmation callback can
         * delete that row.
         */
        class DeleteClickListener implements View.OnClickListener {

            final AddressItem item;
            final int position;

            DeleteClickListener(AddressItem item, int position) {
                this.item = item;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // The nested ConfirmDeleteListener is passed as the dialog listener and performs
                // the delete.
                confirmAlert("", "确认要删除该地址吗？", "确认", "取消", null, new ConfirmDeleteListener());
            }

            class ConfirmDeleteListener implements DialogInterface.OnClickListener {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The server id identifies the record to delete; the position selects which
                    // list entry to drop locally.
                    deleteAddress(item.id, position);
                }

            }

        }
    }

    /**
     * Sends the address id to the server and, on status 0, removes the row locally instead of
     * reloading the whole list. No loading dialog is shown for this request.
     */
    final void deleteAddress(int id, final int position) {
        ShopAddressDelRequestModel commonHead = new ShopAddressDelRequestModel();
        commonHead.setId(id);
        BaseApiRequest request = new AddressDeleteRequest(commonHead);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest response) {
                if (ResponseUtils.isSuccess(response) == true) {
                    try {
                        if (ParseUtils.parseInt(response.getResponseJson().get("status")) == 0) {
                            // Removal is by index, using the position captured when the row was
                            // bound.
                            addresses.remove(position);
                            adapter.setItems(addresses);
                            adapter.notifyDataSetChanged();
                            // When the session phone number equals the deleted id written as a
                            // string, the whole user session is cleared.
                            if (UserSession.getInstance().getPhoneNumber() != null
                                    && UserSession.getInstance().getPhoneNumber()
                                    .equals(ParseUtils.intToString(id))) {
                                UserSession.clearAll();
                            }
                            // Shows the empty page once the last entry is removed. Only a later
                            // load hides it again.
                            if (addresses != null && addresses.size() <= 0) {
                                //显示空页面
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-zero status leaves the list unchanged and shows the server
                            // message.
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_info_simple),
                                    response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_info_simple),
                            response.getMessage());
                }
            }
        });
        request.execute(this);
    }

    /**
     * One parsed address row. isDefault is kept as the raw string the server sends.
     */
    class AddressItem {
        public String userName;
        public String address;
        public String tel;
        public String isDefault;
        public String area;
        public int id;
    }

}
