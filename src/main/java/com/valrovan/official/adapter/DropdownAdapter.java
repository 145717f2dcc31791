/*
 * Backs a dropdown of saved accounts: each UserBean gets a row with its account name, last login
 * time and a type icon, and one extra row after them holds the edit, add and confirm controls. The
 * shared mIsEdit flag switches the list between picking and deleting. getView reads the flag to
 * show or hide delete buttons, and the extra row's buttons flip it and call notifyDataSetChanged
 * so every row is redrawn. User actions go out through SelectListener, and layouts and ids are
 * looked up by name through ResourcesUtil.
 */
package com.valrovan.official.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.util.DateUtil;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.List;

public class DropdownAdapter extends BaseAdapter {
	/**
	 * Backing list held by reference; a confirmed delete removes entries from it in place.
	 */
	final List<UserBean> iRecord;
	final Context mContext;
	/**
	 * Starts false; when true, rows show delete buttons and row taps don't select.
	 */
	boolean mIsEdit;
	final SelectListener mSelectListener;
	/**
	 * View type codes returned by getItemViewType; only the trailing row gets EDIT_ITEM.
	 */
	final private int NORMAL_ITEM = 101;
	final private int EDIT_ITEM = 100;

	public DropdownAdapter(List<UserBean> iRecord, Context mContext, SelectListener mSelectListener) {
		this.iRecord = iRecord;
		this.mContext = mContext;
		this.mSelectListener = mSelectListener;
	}

	@Override
	public int getCount() {
		// One more than the records for the trailing edit row, so an empty list still yields 1,
		// the edit row alone.
		return iRecord.size() + 1;
	}

	@Override
	public UserBean getItem(int position) {
		return iRecord.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the index just past the last record is the edit row, e.g. index 3 when there are
		// three records.
		if (position == iRecord.size()) {
			return EDIT_ITEM;
		}
		return NORMAL_ITEM;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View result;
		// The edit row is inflated anew on each call, so its bars always match the current
		// mIsEdit.
		if (getItemViewType(position) == EDIT_ITEM) {
			result = initEditItem();
		} else {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				result = initNormalItem(holder);
			} else if (convertView.getTag() instanceof ViewHolder) {
				result = convertView;
				holder = (ViewHolder) convertView.getTag();
			} else {
				result = initNormalItem(new ViewHolder());
				holder = (ViewHolder) result.getTag();
			}
			if (holder != null) {
				holder.delete.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
				// The listener is set on every bind because it captures position, and recycled
				// views move between positions.
				holder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final View view = View.inflate(mContext,
								ResourcesUtil.get().getLayout("ln5_account_delete_dialog"), null);
						final AlertDialog dialog = new AlertDialog.Builder(mContext,
								ResourcesUtil.get().getStyle("Theme_Transparent")).setView(view)
								.setCancelable(false).create();
						view.findViewById(ResourcesUtil.get().getId("ln5_btn_delete_cancel"))
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						view.findViewById(ResourcesUtil.get().getId("ln5_btn_delete_confirm"))
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The listener gets the record while it is still in the
										// list; only then is it removed, the list refreshed and
										// the dialog closed before finish.
										mSelectListener.removeAccount(iRecord.get(position));
										iRecord.remove(position);
										notifyDataSetChanged();
										dialog.dismiss();
										mSelectListener.finish();
									}
								});
						dialog.show();
					}
				});
				holder.account.setText(iRecord.get(position).getAccount());

				final long last_time = iRecord.get(position).getLast_time();
				// A last_time of 0 leaves the date part blank, so only the label shows.
				holder.lastLoginTime.setText("上次登录 "
						+ (last_time != 0 ? DateUtil.timeMillis2Date(last_time) : ""));
				// Type 3 picks the phone icon, type 2 the normal icon, and any other value the
				// guest icon.
				if (iRecord.get(position).getAccount_type() == 3) {
					holder.loginType.setBackgroundResource(ResourcesUtil.get().getDrawable(
							"ln5_icon_phone_account"));
				} else if (iRecord.get(position).getAccount_type() == 2) {
					holder.loginType.setBackgroundResource(ResourcesUtil.get().getDrawable(
							"ln5_icon_normal_account"));
				} else {
					holder.loginType.setBackgroundResource(ResourcesUtil.get().getDrawable(
							"ln5_icon_guest_account"));
				}
				holder.showAccountList.setClickable(false);
				// Only the first row shows the account-list bar, with its arrow image hidden; all
				// other rows hide the bar.
				if (position == 0) {
					holder.showAccountList.setVisibility(View.VISIBLE);
					View image = result.findViewById(ResourcesUtil.get().getId(
							"ln5_imv_account_list"));
					image.setVisibility(View.GONE);
				} else {
					holder.showAccountList.setVisibility(View.GONE);
				}
				holder.root.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// In edit mode row taps do nothing, so only the delete buttons act.
						if (!mIsEdit) {
							mSelectListener.select(iRecord.get(position));
						}
					}
				});
			}
		}
		return result;
	}

	/**
	 * Inflates a normal row, fills the given holder with its views and stores it as the tag so
	 * getView can reuse the row later.
	 */
	private View initNormalItem(ViewHolder holder) {
		View view = LayoutInflater.from(mContext).inflate(
				ResourcesUtil.get().getLayout("ln5_login_account_item"), null);
		holder.account = ((TextView) view.findViewById(ResourcesUtil.get().getId(
				"ln5_tv_login_quick_account")));
		holder.lastLoginTime = ((TextView) view.findViewById(ResourcesUtil.get().getId(
				"ln5_tv_login_quick_last_date")));
		holder.loginType = ((ImageView) view.findViewById(ResourcesUtil.get().getId(
				"ln5_img_login_quick_account_type")));
		holder.showAccountList = ((LinearLayout) view.findViewById(ResourcesUtil.get().getId(
				"ln5_ly_show_account_list")));
		holder.delete = ((ImageView) view.findViewById(ResourcesUtil.get().getId(
				"ln5_imv_account_delete")));
		holder.root = ((RelativeLayout) view.findViewById(ResourcesUtil.get().getId(
				"ln5_rly_account_item_root")));
		view.setTag(holder);
		return view;
	}

	/**
	 * Builds the trailing row: the confirm bar shows in edit mode, the edit bar otherwise.
	 */
	private View initEditItem() {
		EditViewHolder holder = new EditViewHolder();
		View view = LayoutInflater.from(mContext).inflate(
				ResourcesUtil.get().getLayout("ln5_login_account_edit_item"), null);
		holder.deleteLayout = ((LinearLayout) view.findViewById(ResourcesUtil.get().getId(
				"ln5_account_edit_bar_edit")));
		holder.addLayout = ((LinearLayout) view.findViewById(ResourcesUtil.get().getId(
				"ln5_account_edit_bar_add")));
		holder.editLayout = ((LinearLayout) view.findViewById(ResourcesUtil.get().getId(
				"ln5_account_edit_bar")));
		holder.confirmLayout = ((LinearLayout) view.findViewById(ResourcesUtil.get().getId(
				"ln5_account_edit_confirm")));
		view.setTag(holder);

		holder.deleteLayout.setClickable(true);
		if (mIsEdit) {
			holder.confirmLayout.setVisibility(View.VISIBLE);
			holder.editLayout.setVisibility(View.GONE);
		} else {
			holder.confirmLayout.setVisibility(View.GONE);
			holder.editLayout.setVisibility(View.VISIBLE);
		}
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling and refreshing redraws every row with delete buttons shown or hidden
				// and rebuilds this row with the other bar.
				mIsEdit = !mIsEdit;
				notifyDataSetChanged();
			}
		});
		holder.addLayout.setClickable(true);
		holder.addLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes the list, then hands adding an account to the listener.
				notifyDataSetChanged();
				mSelectListener.addAccount();
			}
		});

		holder.confirmLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves edit mode, redraws the rows, then calls finish on the listener.
				mIsEdit = !mIsEdit;
				notifyDataSetChanged();
				mSelectListener.finish();
			}
		});
		return view;
	}

	static class EditViewHolder {
		LinearLayout deleteLayout, addLayout, confirmLayout, editLayout;
	}

	static class ViewHolder {
		TextView account;
		TextView lastLoginTime;
		ImageView loginType;
		LinearLayout showAccountList;
		ImageView delete;
		RelativeLayout root;
	}

	/**
	 * Receives the adapter's user actions: select on a row tap outside edit mode, removeAccount
	 * then finish on a confirmed delete, addAccount from the add bar, and finish from confirm.
	 */
	public interface SelectListener {
		void select(UserBean user);

		void removeAccount(UserBean user);

		void addAccount();

		void finish();
	}
}
