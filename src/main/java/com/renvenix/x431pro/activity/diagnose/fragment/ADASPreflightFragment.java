/*
 * Hosts the ADAS preflight flow as child fragments inside one container, switching between them as
 * AdasManager pushes data. Attaching registers the fragment as the preflight listener and as a
 * callback of the host activity, which must be a DiagnoseSession; detaching unregisters the
 * listener, and destroying resets the display state and releases the manager. updateAdasData maps
 * each dialog ID to a step, report or stop request, and leaves the current child in place when it
 * is already showing.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;

import app.core.main.activity.diagnose.session.DiagnoseSession;
import shared.platform.diagnose.device.adas.AdasManager;
import core.base.pro.module.adas.model.AdasData;

public class ADASPreflightFragment extends V3DADASBaseFragment implements AdasManager.PreflightListener, V3DADASBaseFragment.BottomButtonListener {
    
	public DiagnoseSession callback;
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so the deviceId passed here is whatever the static field
		// holds at that moment; onCreate stores this fragment's argument into it afterwards.
		AdasManager.getInstance().setPreflightListener(this);
		AdasManager.getInstance().setDeviceId(deviceId);
		try {
			callback = (DiagnoseSession) activity;
			callback.addCallback(this);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentCallback.OnMenuOnClickListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		AdasManager.getInstance().setPreflightListener(null);
    }

    @Override
    public void onDestroy() {
        adasManager.setDisplayState(0);
        AdasManager.getInstance().release();
        super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, on press and release alike. A press pops the child back stack
		// first, then the parent's, and otherwise does nothing.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if (getChildFragmentManager().getBackStackEntryCount() > 0) {
					getChildFragmentManager().popBackStack();
				} else {
					if (getFragmentManager().getBackStackEntryCount() > 0) {
						getFragmentManager().popBackStack();
					} else {
						return true;
					}
				}
				return true;
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			V3DADASBaseFragment.deviceId = bundle.getInt("deviceID", 0);
		}

		setTitle(R.string.adas_preflight);
	}
    
    @Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_adas_preflight, container, false);
	}
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        showChildFragment(new ADASPreflightStep1Fragment(), false);
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		resetRightEnable(PRINT_BUTTON, false);
	}
	
	@Override
	public void updateAdasData(AdasData data) {
		if (!isAdded()) {
			return ;
		}
		Fragment fragment;
		Class<? extends Fragment> fragmentClass = currentChildClass();
		
		// The class checks stop a fresh child being built on every update while the same step is
		// already on screen.
		switch (data.Show_Dialog_ID) {
		case 100:
		    if (fragmentClass == ADASPreflightStep1Fragment.class) {
		        return;
		    }
            fragment = new ADASPreflightStep1Fragment();
            break;
		case 7:
		    if (fragmentClass == ADASPreflightReportFragment.class) {
		        return;
		    }
			fragment = new ADASPreflightReportFragment();
			break;
		case 4:
		    // A stop is requested whenever run is disabled in this state, even if step 3 is
		    // already displayed.
		    if (!data.PUSH_Enable_Run) {
	            adasManager.requestStop();
		    }
		    if (fragmentClass == ADASPreflightStep3Fragment.class) {
                return;
            }
			fragment = new ADASPreflightStep3Fragment();
			break;
		default:
			// Unknown dialog IDs set the display state to 100 and keep the current child.
			adasManager.setDisplayState(100);
			return;
		}
		
		showChildFragment(fragment, false);
	}
    
    public final Fragment currentChildFragment() {
        return getChildFragmentManager().findFragmentById(R.id.adas_preflight_container);
    }
    
    public final Class<? extends Fragment> currentChildClass() {
        Fragment f = currentChildFragment();
        return null == f ? null : f.getClass();
    }
	
	/**
	 * Each child gets this fragment's own arguments, so all steps read the same deviceID and
	 * display data. Only when back is true is the replacement put on the child back stack, keyed
	 * by the child's class name.
	 */
	public void showChildFragment(Fragment fragment, boolean back) {
		fragment.setArguments(getArguments());
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.adas_preflight_container, fragment);
		if (back) {
			transaction.addToBackStack(fragment.getClass().getName());
		}
		transaction.commit();
	}
	
    
    @Override
    public void confirm() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void exit() {
        // exit leaves the preflight flow by popping the parent back stack, and does nothing when
        // that stack is empty.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }
}
