/*
 * Renders a lookup response, held in a static string, as a table of rows built in code. onCreate
 * chooses one of two renderers from the intent's is_fault_look_up flag. Each renderer parses the
 * same string, appends a title and rows to a container, and falls back to a message dialog when
 * the expected object or array is missing or the text is not JSON. Every row is a horizontal
 * layout of text cells whose widths come from layout weights kept as shared fields.
 */
package com.renvenix.x431pro.module.BrariNorIQ;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;

import app.ui.dialog.DialogUtils;
import app.core.diag.common.MessageDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PredictaFixActivity extends BaseActivity {
    /**
     * Must be set before launch. Both renderers parse it and show it as it is when parsing fails.
     */
    public static String lookupResult;
    public LinearLayout containerLayout;

    /**
     * These parameter objects are reused by every row built here. The weight fields divide a row's
     * width, so weights 1 and 5 give the first cell one sixth.
     */
    public LinearLayout.LayoutParams matchWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public LinearLayout.LayoutParams weight1Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    public LinearLayout.LayoutParams weight2Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2);
    public LinearLayout.LayoutParams weight3Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3);
    public LinearLayout.LayoutParams weight4Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4);
    public LinearLayout.LayoutParams weight5Params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 5);
    /**
     * Cell padding in pixels, read once from a dimension resource in onCreate.
     */
    public int paddingPx;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_code_assist);
        paddingPx = (int) getResources().getDimension(R.dimen.dp_10);
        containerLayout = (LinearLayout) this.findViewById(R.id.view_container);
        setTitleBarVisible(false);
        // Without extras nothing is rendered. A missing or false flag selects the issue view.
        Bundle datas = this.getIntent().getExtras();
        if (datas != null) {
            if (datas.containsKey("is_fault_look_up") && datas.getBoolean("is_fault_look_up")) {
                populateFaultView();
            } else {
                populateIssueView();
            }
        }
        if (GDApplication.isCustomEdition()) {
            setBottomShown(false);
        }
        DialogUtils.attach(this);
    }

    /**
     * Builds the single-fault layout: a header of code, description and id, then the fault row,
     * then four rows per solution. When the response has no fault object, only the title and
     * header are shown, and a dialog gives the response's Message or a default error.
     */
    public final void populateFaultView() {
        try {
            JSONObject resp = new JSONObject(lookupResult);
            containerLayout.addView(this.createTitle(getString(R.string.predicta_fix)));
            containerLayout.addView(this.createTripleRow(getString(R.string.faultcode), getString(R.string.fault_description), getString(R.string.fault_id)));
            JSONObject fault = resp.optJSONObject("fault");
            if (fault != null) {
                containerLayout.addView(this.createFaultRow(fault.optString("faultCode", ""), fault.optString("faultDescription", ""), fault.optString("faultId", "")));
                JSONArray solutions = resp.optJSONArray("solutions");
                if (solutions != null && solutions.length() > 0) {
                    for (int j = 0; j < solutions.length(); j++) {
                        JSONObject solution = solutions.optJSONObject(j);
                        // The probability cell joins a label, a space, the score and a percent
                        // sign, so a score of 85 ends in 85%.
                        containerLayout.addView(this.createTripleRow(getString(R.string.solutions), solution.optString("potential_solution", ""), getString(R.string.probability) + " " + solution.optString("probability_score", "") + "%"));
                        // Overview and detailed description both use a 1:5 split. A divider
                        // separates each solution's overview from its detailed description.
                        containerLayout.addView(this.createPairRowWithParams(getString(R.string.overview), solution.optString("description", ""), weight1Params, weight5Params));
                        containerLayout.addView(this.createDivider());
                        containerLayout.addView(this.createPairRowWithParams(getString(R.string.detailed_description), solution.optString("longDescription", ""), weight1Params, weight5Params));
                    }
                }
            } else {
                // JSON keys are case-sensitive, so only a Message key with a capital M is read
                // here.
                String msg = resp.optString("Message", context.getString(R.string.mine_check_error));
                new MessageDialog(context).showMessage(msg, null);
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is shown as it is.
            new MessageDialog(context).showMessage(lookupResult, null);
        }
    }

    /**
     * Builds one block per issue: a header, the issue's codes and name, a solution header, then
     * one numbered row per solution, each followed by a divider. An empty or missing issues array
     * shows the Message dialog after the title instead.
     */
    public final void populateIssueView() {
        try {
            JSONObject resp = new JSONObject(lookupResult);
            containerLayout.addView(this.createTitle(getString(R.string.predicta_fix)));
            JSONArray issues = resp.optJSONArray("issues");
            if (issues != null && issues.length() > 0) {
                for (int j = 0; j < issues.length(); j++) {
                    // The code and name header repeats at the top of each issue instead of
                    // appearing once for the whole table.
                    containerLayout.addView(this.createPairRow(getString(R.string.code_s), getString(R.string.issue_name)));
                    JSONObject issue = issues.optJSONObject(j);
                    JSONArray codes = issue.optJSONArray("codes");
                    // Joins the codes with commas and no trailing comma, so P0300 and P0301 give
                    // P0300,P0301. No codes gives an empty cell.
                    StringBuilder builder = new StringBuilder();
                    if (codes != null && codes.length() > 0) {
                        for (int i = 0; i < codes.length(); i++) {
                            builder.append(codes.get(i));
                            if (i != codes.length() - 1) {
                                builder.append(",");
                            }
                        }
                    }
                    // Codes and name take a 3:5 split, matching the weights of the header row
                    // above.
                    containerLayout.addView(this.createPairRowWithParams(builder.toString(), issue.optString("issueName", ""), weight3Params, weight5Params));
                    // Added even when the issue has no solutions, so this header can appear with
                    // no rows under it.
                    containerLayout.addView(this.createTripleRowWithParams(getString(R.string.repair_title), getString(R.string.explanation), getString(R.string.probability), weight3Params, weight4Params, weight1Params));
                    JSONArray probableSolutions = issue.optJSONArray("probableSolutions");
                    if (probableSolutions == null || probableSolutions.length() <= 0) {
                        continue;
                    }
                    for (int i = 0; i < probableSolutions.length(); i++) {
                        JSONObject solution = probableSolutions.optJSONObject(i);
                        // Row numbers start at 0 from the loop index. The one-argument optString
                        // for repair yields an empty string when the key is absent.
                        containerLayout.addView(this.createSolutionRow(i, solution.optString("repair"), solution.optString("explanation", ""), solution.optString("probability", "") + "%"));
                        containerLayout.addView(this.createDivider());
                    }
                }
            } else {
                String msg = resp.optString("Message", context.getString(R.string.mine_check_error));
                new MessageDialog(context).showMessage(msg, null);
            }
        } catch (JSONException e) {
            new MessageDialog(context).showMessage(lookupResult, null);
        }
    }

    /**
     * Bold header row of two cells on the item background, using fresh 3:5 weight parameters. It
     * serves as the issue header.
     */
    public final LinearLayout createPairRow(String first, String second) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(matchWrapParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.content_item_normal_background);

        layout.addView(this.createCell(first, Gravity.CENTER, Typeface.BOLD, paddingPx, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3)));
        layout.addView(this.createCell(second, Gravity.LEFT, Typeface.BOLD, paddingPx, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 5)));
        return layout;
    }

    /**
     * Plain-text row on white whose two cell widths come from the caller; this class passes 1:5 or
     * 3:5.
     */
    public final LinearLayout createPairRowWithParams(String first, String second, LinearLayout.LayoutParams firstParam, LinearLayout.LayoutParams secondParam) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(matchWrapParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.color.white);

        layout.addView(this.createCell(first, Gravity.CENTER, Typeface.NORMAL, paddingPx, firstParam));
        layout.addView(this.createCell(second, Gravity.LEFT, Typeface.NORMAL, paddingPx, secondParam));
        return layout;
    }

    /**
     * Three plain cells on white weighted 1:4:1, so the description takes two thirds of the width.
     */
    public final LinearLayout createFaultRow(String faultType, String faultDescription, String faultId) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(matchWrapParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.color.white);

        layout.addView(this.createCell(faultType, Gravity.CENTER, Typeface.NORMAL, paddingPx, weight1Params));
        layout.addView(this.createCell(faultDescription, Gravity.LEFT, Typeface.NORMAL, paddingPx, weight4Params));
        layout.addView(this.createCell(faultId, Gravity.CENTER, Typeface.NORMAL, paddingPx, weight1Params));
        return layout;
    }

    /**
     * A full-width, 2-pixel grey strip with no children, used as a horizontal rule.
     */
    public final LinearLayout createDivider() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        layout.setBackgroundResource(R.color.grey_300);

        return layout;
    }

    public final LinearLayout createTitle(String title) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(matchWrapParams);
        layout.setGravity(Gravity.LEFT);
        layout.setBackgroundResource(R.color.white);
        TextView tv = new TextView(context);
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        tv.setText(title);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(paddingPx * 2, paddingPx * 2, paddingPx * 2, paddingPx * 2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // setFlags replaces every paint flag with underline, so anti-aliasing has to be turned
        // back on after it.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
        layout.addView(tv);
        return layout;
    }

    /**
     * Bold header of three centred cells weighted 1:4:1, the same widths as the fault row below
     * it.
     */
    public final LinearLayout createTripleRow(String first, String second, String third) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(matchWrapParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.content_item_normal_background);

        layout.addView(this.createCell(first, Gravity.CENTER, Typeface.BOLD, paddingPx, weight1Params));
        layout.addView(this.createCell(second, Gravity.CENTER, Typeface.BOLD, paddingPx, weight4Params));
        layout.addView(this.createCell(third, Gravity.CENTER, Typeface.BOLD, paddingPx, weight1Params));
        return layout;
    }

    /**
     * Bold, centred header variant whose three weights are chosen by the caller.
     */
    public final LinearLayout createTripleRowWithParams(String first, String second, String third, LinearLayout.LayoutParams firstParam, LinearLayout.LayoutParams secondParam, LinearLayout.LayoutParams thirdParam) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(matchWrapParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.content_item_normal_background);

        layout.addView(this.createCell(first, Gravity.CENTER, Typeface.BOLD, paddingPx, firstParam));
        layout.addView(this.createCell(second, Gravity.CENTER, Typeface.BOLD, paddingPx, secondParam));
        layout.addView(this.createCell(third, Gravity.CENTER, Typeface.BOLD, paddingPx, thirdParam));
        return layout;
    }

    /**
     * Four plain cells weighted 1:3:5:1. The number and probability are centred, and the repair
     * and explanation are left-aligned.
     */
    public final LinearLayout createSolutionRow(int num, String repair, String explanation, String probability) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(matchWrapParams);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.color.white);
        layout.addView(this.createCell(num + "", Gravity.CENTER, Typeface.NORMAL, paddingPx, weight1Params));
        layout.addView(this.createCell(repair, Gravity.LEFT, Typeface.NORMAL, paddingPx, weight3Params));
        layout.addView(this.createCell(explanation, Gravity.LEFT, Typeface.NORMAL, paddingPx, weight5Params));
        layout.addView(this.createCell(probability, Gravity.CENTER, Typeface.NORMAL, paddingPx, weight1Params));
        return layout;
    }

    /**
     * Every table cell is built here. Text equal to null in any letter case is blanked, which
     * covers JSON nulls that optString renders as that word.
     */
    public final TextView createCell(String str, int gravity, int style, int padding, LinearLayout.LayoutParams layoutParams) {
        if ("null".equalsIgnoreCase(str)) {
            str = "";
        }
        TextView tv = new TextView(context);
        tv.setText(str);
        tv.setGravity(gravity);
        tv.setPadding(padding, padding, padding, padding);
        // The size is read already in pixels and applied as pixels, so the resource's sp scaling
        // is not applied a second time.
        int textSize = getResources().getDimensionPixelSize(R.dimen.sp_20);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTypeface(Typeface.defaultFromStyle(style));
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(getResources().getColor(R.color.black));
        return tv;
    }
}
