/*
 * Background task started by LinkDialogListener. It fetches the Facebook "me" profile, then sends
 * its id and the access token to the data manager's linkAccount. The callback hands the result to
 * FacebookManager.handleLinkResult with true. Any exception while requesting or parsing dismisses
 * the progress dialog and posts an ERROR status with a message.
 */
package com.qualatec.alarms;

import android.os.AsyncTask;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.rpc.LinkStatus;
import com.qualatec.util.ViewAction;

import org.json.JSONObject;

final class LinkTask extends AsyncTask
{
  private final LinkDialogListener parent;

  LinkTask(final LinkDialogListener parent)
  {
    super();
    this.parent = parent;
  }

  @Override
  protected final Object doInBackground(final Object[] parameters)
  {
    return doLink();
  }

  private String doLink()
  {
    try
    {
      // getString throws when the response has no "id", which lands in the catch below just like a
      // failed request.
      final JSONObject obj = new JSONObject(this.parent.manager.getFacebook().request("me"));
      QualatecApplication.getInstanceLegacy().getDataManager().linkAccount("facebook", obj.getString("id"), this.parent.manager.getFacebook().getAccessToken(), new ViewAction() {

        @Override
        public final void accept(final Object payload)
        {
          final LinkStatus status = (LinkStatus) payload;
          FacebookManager.handleLinkResult(parent.manager, status, true);
        }

      });
    }
    catch (final Exception e)
    {
      this.parent.manager.progressDialog.dismiss();

      this.parent.manager.postStatus(ConnectionState.ERROR, "Error linking to Facebook");
      Log.e("FacebookIntegrationService", "Facebook error", e);
    }

    // Always null, because the outcome is delivered through the callback or the catch rather than
    // the task result.
    return null;
  }
}
