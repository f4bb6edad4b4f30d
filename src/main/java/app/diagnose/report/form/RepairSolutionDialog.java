/*
 * Abstract dialog for editing the description, fitting and solution text of a repair record. The
 * constructor only reads these values from the given RepairModel to pre-fill the fields. Saving,
 * by the save button or the done action on the solution field, reads the fields back and passes
 * them to the subclass through onSolutionSaved before closing. As a NetworkCallback,
 * doInBackground returns null, onSuccess does nothing, and onFailure only shows a toast for
 * request id 1130.
 */
package app.diagnose.report.form;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.ui.dialog.BaseDialog;
import app.util.StringUtils;
import app.core.common.net.exception.ServiceException;
import app.common.http.HttpRequester;
import app.core.common.net.callback.NetworkCallback;
import app.core.common.util.ToastUtils;

public abstract class RepairSolutionDialog extends BaseDialog implements
NetworkCallback {
    public Context context;
    public final View rootView;
    public Button saveButton, selectFittingButton;
    public EditText descriptionEdit, solutionEdit, fittingEdit;
    public String description, solution, fitting;
    public final HttpRequester repairManager;
    public boolean darkTheme = GDApplication.isDarkTheme();

    public RepairSolutionDialog(Context context,
            RepairModel repairBo) {
        super(context);
        this.context = context;
        setTitle(R.string.ecology_error_item_repaire_function);
        repairManager = HttpRequester.getInstance(this.context);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_input_solution, null);
        saveButton = (Button) rootView.findViewById(R.id.btn_info_save);
        saveButton.setOnClickListener(this);
        selectFittingButton = (Button) rootView.findViewById(R.id.btn_select_fitting);
        selectFittingButton.setOnClickListener(this);
        description = repairBo.getmDescription();
        fitting = repairBo.getmFillting();
        solution = repairBo.getmSolution();
        descriptionEdit = (EditText) rootView
                .findViewById(R.id.edit_description);
        fittingEdit = (EditText) rootView.findViewById(R.id.edit_fitting);
        solutionEdit = (EditText) rootView
                .findViewById(R.id.edit_fault_solution);
        // Empty stored values are not set, which leaves each field's hint visible.
        if (!TextUtils.isEmpty(description))
            descriptionEdit.setText(description);
        if (!TextUtils.isEmpty(fitting))
            fittingEdit.setText(fitting);
        if (!TextUtils.isEmpty(solution))
            solutionEdit.setText(solution);
        // Pressing done on the solution field saves, just as the save button does, and consumes
        // the action; other actions return false and fall through to default handling.
        solutionEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId,
                    KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    saveSolution();
                    return true;
                }
                return false;
            }
        });
        // In dark theme all three edit fields get white text and gray hints, and the three labels
        // turn white.
        if (darkTheme){
            int whiteColor = context.getResources().getColor(com.iwall.cybersdk.R.color.white);
            int grayColor = context.getResources().getColor(R.color.color_999999);
            rootView.setBackgroundResource(R.color.color_494949);
            fittingEdit.setTextColor(whiteColor);
            solutionEdit.setTextColor(whiteColor);
            descriptionEdit.setTextColor(whiteColor);
            fittingEdit.setHintTextColor(grayColor);
            solutionEdit.setHintTextColor(grayColor);
            descriptionEdit.setHintTextColor(grayColor);
            ((TextView)rootView.findViewById(R.id.tv_text_tip01)).setTextColor(whiteColor);
            ((TextView)rootView.findViewById(R.id.tv_text_tip02)).setTextColor(whiteColor);
            ((TextView)rootView.findViewById(R.id.tv_text_tip03)).setTextColor(whiteColor);
        }
    }

    @Override
    public View createCustomView() {
        return rootView;
    }

    /**
     * Receives the field text as typed, possibly empty, just before the dialog closes; the
     * subclass decides where the values are stored.
     */
    public abstract void onSolutionSaved(String description, String fitting,
            String solution);

    /**
     * Copies the current field text into description, fitting and solution, hands those values to
     * the subclass and then closes the dialog.
     */
    public final void saveSolution() {
        description = descriptionEdit.getText().toString();
        StringUtils.validate(description);
        fitting = fittingEdit.getText().toString();
        StringUtils.validate(fitting);
        solution = solutionEdit.getText().toString();
        onSolutionSaved(description, fitting, solution);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled here; clicks on selectFittingButton go straight to
        // BaseDialog.onClick.
        if (R.id.btn_info_save == v.getId())
            saveSolution();
        super.onClick(v);
    }


    @Override
    public Object doInBackground(int taskId) throws ServiceException {
        return null;
    }

    @Override
    public void onSuccess(int requestTaskId, Object taskResult) {
    }

    /**
     * Only request id 1130 shows a failure toast; failures for any other id are ignored.
     */
    @Override
    public void onFailure(int requestTaskId, int errorCode,
            Object taskResult) {
        switch (requestTaskId) {
            case 1130:
                ToastUtils.showToast(context,
                        context.getString(R.string.send_iccid_failure));
                break;
        }
    }
}
