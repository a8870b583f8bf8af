/*
 * Turns the patch SDK's phase callbacks into UPDATE reports through ReporterUtils, and passes the
 * SDK's log lines to SdkLog.debug. Each phase owns three consecutive codes: its start reports
 * base, a successful end base+1 and a failed end base+2. The bases are 8100 overall, 8103 local,
 * 8106 remote, 8109 request, 8112 download and 8115 file. No state is kept, so an end is reported
 * even when no matching start came first.
 */
package com.xiaomi.adc;

import com.xiaomi.gamecenter.reportsdk.ReportType;
import com.xiaomi.gamecenter.sdk.robust.MiPatchCallback;

/**
 * Each patch phase sends an UPDATE report. A start sends one code, and its end sends the next code
 * on success or the one after on failure. This gives triples from 8100 to 8117. The msg argument
 * of the end callbacks is never reported.
 */
public final class PatchCallback implements MiPatchCallback {
    /**
     * Package-private, so only this package creates the callback.
     */
    PatchCallback() {
    }

    @Override
    public final void log(String tag, String msg) {
        SdkLog.debug(tag, msg);
    }

    @Override
    public final void onMiPatchStart() {
        ReporterUtils.getInstance().report(ReportType.UPDATE, 8100);
    }

    @Override
    public final void onMiPatchEnd(boolean success, String msg) {
        // For example, a failed overall patch reports 8102, which is base 8100 plus 2.
        ReporterUtils.getInstance().report(ReportType.UPDATE, success ? 8101 : 8102);
    }

    @Override
    public final void onMiPatchLocalStart() {
        ReporterUtils.getInstance().report(ReportType.UPDATE, 8103);
    }

    @Override
    public final void onMiPatchLocalEnd(boolean success, String msg) {
        ReporterUtils.getInstance().report(ReportType.UPDATE, success ? 8104 : 8105);
    }

    @Override
    public final void onMiPatchRemoteStart() {
        ReporterUtils.getInstance().report(ReportType.UPDATE, 8106);
    }

    @Override
    public final void onMiPatchRemoteEnd(boolean success, String msg) {
        ReporterUtils.getInstance().report(ReportType.UPDATE, success ? 8107 : 8108);
    }

    @Override
    public final void onPatchRequestStart() {
        ReporterUtils.getInstance().report(ReportType.UPDATE, 8109);
    }

    @Override
    public final void onPatchRequestEnd(boolean success, String msg) {
        ReporterUtils.getInstance().report(ReportType.UPDATE, success ? 8110 : 8111);
    }

    @Override
    public final void onPatchDownloadStart() {
        ReporterUtils.getInstance().report(ReportType.UPDATE, 8112);
    }

    /**
     * A failed download end reports 8114, which is base 8112 plus 2.
     */
    @Override
    public final void onPatchDownloadEnd(boolean success, String msg) {
        ReporterUtils.getInstance().report(ReportType.UPDATE, success ? 8113 : 8114);
    }

    @Override
    public final void onPatchFileStart() {
        ReporterUtils.getInstance().report(ReportType.UPDATE, 8115);
    }

    @Override
    public final void onPatchFileEnd(boolean success, String msg) {
        ReporterUtils.getInstance().report(ReportType.UPDATE, success ? 8116 : 8117);
    }
}
