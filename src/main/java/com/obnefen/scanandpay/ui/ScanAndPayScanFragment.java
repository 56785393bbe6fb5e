/*
 * Fragment form of the scan screen. Its arguments become the CaptureView's extras, and its host
 * activity, which must implement ScanCallback, receives the scan callbacks. The controller is
 * built in onCreateView and then follows the fragment's pause, resume and destroy calls.
 */
package com.obnefen.scanandpay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import scanner.R;
import scanner.ScanCallback;

public class ScanAndPayScanFragment extends Fragment {

    public static ScanAndPayScanFragment newInstance(Bundle args){
        ScanAndPayScanFragment result = new ScanAndPayScanFragment();
        result.setArguments(args);
        return result;
    }

    private ScanCallback listener;
    private CaptureView controller;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ScanCallback fails here with IllegalStateException,
            // not later when a scan reports.
            listener = (ScanCallback) activity;
        } catch (Exception e) {
            throw new IllegalStateException("ScanAndPayFragment should be hosted by an activity implementing ScanController.ScanListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        // A new controller is made each time the view is created and is bound to that view.
        controller = new CaptureView(getActivity(), getArguments(), listener);
        controller.setupView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // controller is null until onCreateView has run, hence the null checks in these lifecycle
        // methods.
        if(controller != null)
            controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(controller != null)
            controller.onPauseCapture();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(controller != null)
            controller.onResumeCapture();
    }
}
