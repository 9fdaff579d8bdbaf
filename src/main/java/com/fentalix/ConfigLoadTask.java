/*
 * Fetches the connect configuration off the main thread and then resumes setup on it.
 * doInBackground posts the connect parameters, stores the reply in the shared
 * AppConnect.connectResult and either parses it or falls back to a cached AttrConfig.
 * onPostExecute then calls afterConfigLoaded with values kept on AppConnect, whatever the boolean
 * result was.
 */
package com.fentalix;

import android.os.AsyncTask;

class ConfigLoadTask extends AsyncTask<Void, Void, Boolean> {

    final AppConnect connect;

    ConfigLoadTask(AppConnect appConnect) {
        super();
        connect = appConnect;
    }

    protected Boolean loadConfig(Void... params) {
        boolean isOk = false;
        String postParams = AppConnect.connectParams;
        // extraParams must be non-null; for example "a=1" with extraParams "b=2" posts "a=1&b=2".
        if(!connect.extraParams.equals("") ){
            postParams = postParams + "&" + connect.extraParams;
        }

        AppConnect.connectResult = AppConnect.netHelper.request(ServerUrls.getHost()
                + ServerUrls.getConnectPath(), postParams);
        // The server failure is flagged only while the device reports a connection and the reply
        // is missing or does not contain Success.
        if (new SDKUtils(connect.context).isConnect()
                && (AppConnect.connectResult == null || !AppConnect.connectResult.contains("Success"))) {
            ServerUrls.onConnectFailed();
        }
        if (!StringUtil.isEmpty(AppConnect.connectResult)) {
            isOk = connect.handleConnectResult(AppConnect.connectResult);
        }
        else {
            // With no reply, the last saved AttrConfig is applied, but isOk stays false.
            try {
                String attrConfig = AppConnect.preferences.getString(
                        "AttrConfig", "");
                if (!StringUtil.isEmpty(attrConfig)) {
                    connect.loadAttrConfig(attrConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Boolean.valueOf(isOk);
    }

    protected void onLoadFinished(Boolean result) {
        connect.afterConfigLoaded(connect.configTarget, AppConnect.configMode,
                connect.configListener, AppConnect.configAppId, AppConnect.configChannel,
                AppConnect.configOptions, AppConnect.configFlags);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadConfig(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLoadFinished(result);
    }

}
