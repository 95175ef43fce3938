/*
 * Provides a reusable phone-number entry with a country-code picker, meant to be extended:
 * subclasses can swap layoutRes and override the empty onPhoneChanged and onZoneChanged hooks.
 * selectedZone indexes both zoneCodes and zoneNames and starts at 0. The text watcher caps zone 0
 * input at 11 characters and reports other edits, the picker changes the zone and calls both
 * hooks, and isInputValid lets callers check the input.
 */
package com.robot.td.minirobot.ui.fragment.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseFragment;
import com.robot.td.minirobot.utils.ResUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.Arrays;

public class CHPhoneFormatFragment extends BaseFragment {

    @Bind(R.id.accountEditText)
    EditText _accountEditText;

    @Bind(R.id.zoneBtn)
    TextView mZoneBtn;
    private OptionsPickerView pickerView;

    /**
     * Index into zoneCodes and zoneNames, which must stay the same length and in the same order.
     */
    int selectedZone;
    String[] zoneCodes = {"+86","+886","+1"};
    String[] zoneNames = {"中国 +86","中國台灣 +886","United States +1"};

    TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For the first zone, input is limited to 11 digits
            if (s.length() > 11 && selectedZone == 0) {
                // Removes the character just typed, along with any selection; typing a twelfth
                // digit at the end deletes index 11 to 12. The delete re-enters this method with
                // length 11, which then calls onPhoneChanged.
                s.delete(_accountEditText.getSelectionStart()-1, _accountEditText.getSelectionEnd());
            } else {
                onPhoneChanged();

            }
        }
    };

  @Override
  protected void initView() {
    super.initView();
    rootView = Utils.inflate(layoutRes);
    ButterKnife.bind(this, rootView);
    _accountEditText.setBackgroundResource(R.drawable.border_edu);
    mZoneBtn.setBackgroundResource(R.drawable.ch_btn_edu_bg_5radius);
  }

  @Override
  protected void initData() {
    super.initData();
    mZoneBtn.setText(zoneCodes[selectedZone]);
  }

  boolean isInputValid() {
      // Any non-empty text is valid outside zone 0; in zone 0 it must also pass
      // Utils.isPhoneNumber.
      return _accountEditText.length() != 0 && !(selectedZone == 0 && !Utils.isPhoneNumber(_accountEditText.getText().toString()) );
  }


  @Override
  protected void initListener() {
    super.initListener();
    _accountEditText.addTextChangedListener(phoneTextWatcher);

    mZoneBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pickerView == null) {
                pickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // The picker's first-column index becomes the zone. onPhoneChanged runs
                        // before onZoneChanged, so subclasses see the number again under the new
                        // zone.
                        selectedZone = options1;
                        mZoneBtn.setText(zoneCodes[selectedZone]);
                        onPhoneChanged();
                        onZoneChanged();
                    }
                }).setContentTextSize(16).setSubmitText(ResUtils.getString(R.string.itemBtn_select)).build();
                pickerView.setPicker(Arrays.asList(zoneNames));
                pickerView.setSelectOptions(selectedZone);
            }
            pickerView.show();
        }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ButterKnife.unbind(this);
  }

  /**
   * Set at construction, so a subclass can replace it before initView inflates it.
   */
  protected int layoutRes = R.layout.ch_phone_format;

  protected void onPhoneChanged() {

  }

  protected void onZoneChanged() {

  }
}
