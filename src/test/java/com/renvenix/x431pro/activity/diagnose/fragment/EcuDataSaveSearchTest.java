package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renvenix.diagnosemodule.bean.BasicSaveAndQueryWithConditionBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.data.transfer.DataStoreManager;
import app.data.transfer.DiagnoseDataItem;

/**
 * HD ECU data: during a diagnosis the vehicle software hands the app a piece of ECU data to
 * save (played here: the core stand-in simulates no car). The user adds a remark and confirms: the
 * data is kept on the device and shared at the portal. When the software later asks for saved data
 * of that function, the page lists it from the device and from the portal, and the one the user
 * picks goes back to the software.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EcuDataSaveSearchTest {
    private static final String SERIAL_NO = "965490000001";
    private static final String DATA = "ME9.7 coding 0A1B2C";

    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void savedDataIsSharedAndFoundAgain() throws Exception {
        DiagnoseActivity diagnosis = startDiagnosis();

        // the vehicle software asks to save its string data under one condition (the ECU)
        DataSaveAndSearchFragment save = showPage(diagnosis, request(1));
        EditText remark = (EditText) save.saveViews.get(0);
        remark.setText("after repair");
        assertTrue(ProgramStartTest.tap(diagnosis.getWindow().getDecorView(), diagnosis.getString(R.string.btn_confirm)));
        ProgramStartTest.idle();

        List<DiagnoseDataItem> kept = DataStoreManager.getInstance(diagnosis).load(save.packageId);
        assertEquals(1, kept.size());
        assertEquals("after repair", kept.get(0).getRemark());
        List<JsonObject> shared = ProgramStartTest.cloud().ecuData.records;
        assertEquals(1, shared.size());
        assertEquals(DATA, shared.get(0).get("data_info").getAsString());
        assertEquals("ME9.7", shared.get(0).getAsJsonObject("condition_info").get("1").getAsString());

        // later it asks for saved data of that function: the device's copy is listed at once
        DataSaveAndSearchFragment search = showPage(diagnosis, request(2));
        assertTrue(ProgramStartTest.texts(search.localListView).contains(DATA));
        // the portal's tab asks the portal for the package's data (signed in)
        search.viewPager.setCurrentItem(1);
        ProgramStartTest.idle();
        AdapterView<?> online = search.onlineListView;
        assertEquals(1, search.onlineAdapter.getCount());
        online.performItemClick(online.getChildAt(1), 1, 0);
        int answers = diagnosis.getAnswers().size();
        assertTrue(ProgramStartTest.tap(diagnosis.getWindow().getDecorView(), diagnosis.getString(R.string.btn_confirm)));
        // the picked data goes back to the vehicle software (command 82)
        assertEquals(answers + 1, diagnosis.getAnswers().size());
        assertEquals("82", diagnosis.getAnswers().get(answers)[0]);
    }

    /** A condition the software marks required (bit 8) and the user left empty: nothing is kept or shared. */
    @Test
    public void requiredConditionLeftEmptyKeepsNothing() throws Exception {
        DiagnoseActivity diagnosis = startDiagnosis();
        BasicSaveAndQueryWithConditionBean bean = request(1);
        bean.getArrCondition().get(0).setStrDefault("");
        bean.getArrCondition().get(0).setConditionAtt(2 | 8);
        DataSaveAndSearchFragment save = showPage(diagnosis, bean);
        assertTrue(ProgramStartTest.tap(diagnosis.getWindow().getDecorView(), diagnosis.getString(R.string.btn_confirm)));
        ProgramStartTest.idle();

        // the user is told which field must be filled
        assertEquals(diagnosis.getString(R.string.not_empty, "ECU"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataStoreManager.getInstance(diagnosis).load(save.packageId).size());
        assertEquals(0, ProgramStartTest.cloud().ecuData.records.size());
    }

    /** A signed-in user with the BENZ software runs its diagnosis from the home grid. */
    private static DiagnoseActivity startDiagnosis() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString("login_state", "1");
        prefs.putString("user_id", "1001");
        prefs.putString("token", "t");
        DiagnoseActivity diagnosis = VehicleSoftwareScreensTest.startBenz();
        // the software tells the vehicle it runs for
        app.diagnose.session.DiagnoseController.getInstance().loadDiagInfoFromJson(
                "{\"packageId\":\"BENZ\",\"serialNo\":\"" + SERIAL_NO + "\",\"vin\":\"WDD2050461F123456\",\"model\":\"C 200\"}");
        return diagnosis;
    }

    /** The software's request: 1 save its string data, 2 search; one condition, the ECU (sn 1). */
    private static BasicSaveAndQueryWithConditionBean request(int subType) {
        BasicSaveAndQueryWithConditionBean bean = new BasicSaveAndQueryWithConditionBean();
        bean.setTitle("ECU data");
        bean.setSubType(subType);
        bean.setDataType(1);
        bean.setDataInfo(DATA);
        bean.setFunctionType(3);
        BasicSaveAndQueryWithConditionBean.BasicConditionBean ecu = new BasicSaveAndQueryWithConditionBean.BasicConditionBean();
        ecu.setSn(1);
        ecu.setTitle("ECU");
        ecu.setStrDefault("ME9.7");
        ecu.setConditionAtt(2);
        bean.getArrCondition().add(ecu);
        bean.getArrOnlineCondition().add(ecu);
        return bean;
    }

    private static DataSaveAndSearchFragment showPage(DiagnoseActivity diagnosis, BasicSaveAndQueryWithConditionBean bean) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ConditionData", bean);
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_DATA_SAVE, bundle);
        ProgramStartTest.idle();
        return (DataSaveAndSearchFragment) diagnosis.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
    }
}
