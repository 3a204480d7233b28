/*
 * Copies a ReportPayload's numbered text fields and its error onto a BizErrorModule, then sends
 * the module through the BizErrorReporter singleton with the given context. The text fields are
 * not mapped in numeric order, so check each assignment before reordering them.
 */
package app.report.sender;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import callback.ContextCallback;
import callback.ReportPayload;

public class BizErrorSender implements ContextCallback {

    @Override
    public void onAttach(Context ctx, ReportPayload task) {
        try {
            BizErrorModule exceptionModule = new BizErrorModule();
            exceptionModule.businessType = task.text1;
            // valueOf throws for a null or unrecognised name; the catch below absorbs that, so
            // nothing is sent in that case.
            exceptionModule.aggregationType = AggregationType.valueOf(task.text5);
            exceptionModule.exceptionCode = task.text4;
            exceptionModule.exceptionId = task.text6;
            exceptionModule.exceptionDetail = task.text7;
            exceptionModule.throwable = task.error;
            exceptionModule.thread = null;
            exceptionModule.exceptionVersion = task.text3;
            exceptionModule.exceptionArg1 = task.text8;
            exceptionModule.exceptionArg2 = task.text9;
            exceptionModule.exceptionArg3 = task.text2;

            BizErrorReporter.getInstance().send(ctx, exceptionModule);
        } catch (Exception e) {
            // Failures are only printed and never reach the caller.
            e.printStackTrace();
        }
    }
}
