/*
 * Builds and shows the real-name certification dialog, and holds static state shared with other
 * parts of the SDK. create() inflates the certification layout into a new CertificationDialog,
 * stores it and its two buttons in CertificationDialog's static fields, and wires both buttons to
 * listeners that receive this helper. dialogDismiss() then closes whatever dialog create() last
 * stored, so create() must have run first. getJsonData() is a standalone parser that turns a JSON
 * string into a four-key map.
 */
package qs921.deepsea.floatingView.certification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.ui.LogoHelper;
import qs921.deepsea.dialog.CertificationCloseListener;
import qs921.deepsea.dialog.CertificationDialog;
import qs921.deepsea.dialog.CompleteInfoListener;
import qs921.deepsea.floatingView.FloatViewController;
import qs921.deepsea.util.ResourceUtil;

public class CertificationHelper {

    // URL 列表
    private static List<String> urlList;
    /**
     * Static, so every helper instance and every caller of getController/setController shares one
     * controller.
     */
    private static FloatViewController controller;

    public CertificationHelper() {
    }

    public static FloatViewController getController() {
        return controller;
    }

    public static void setController(FloatViewController controller) {
        CertificationHelper.controller = controller;
    }

    public static List<String> getUrlList() {
        return urlList;
    }

    public static void setUrlList(List<String> urlList) {
        CertificationHelper.urlList = urlList;
    }

    /**
     * 解析 json 数据
     */
    public static Map<String, String> getJsonData(String string) {
        JSONObject jsonObject = null;
        Map<String, String> map = new HashMap<>();
        try {
            jsonObject = new JSONObject(string);
            map.put("name", jsonObject.optString("name"));
            map.put("title", jsonObject.optString("title"));
            map.put("type", jsonObject.optString("type"));
            map.put("url", jsonObject.optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public Context context;

    public CertificationHelper(final Context context) {
        this.context = context;
    }

    /**
     * Acts on the static CertificationDialog.dialog, so it closes the dialog most recently built
     * by create(), even one made by another helper instance.
     */
    public void dialogDismiss() {
        CertificationDialog.dialog.dismiss();
    }


    /**
     * Each call replaces the static dialog and button references, so older dialogs are no longer
     * reachable through CertificationDialog.
     */
    public CertificationDialog create() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CertificationDialog.dialog = new CertificationDialog(context,
                ResourceUtil.getStyleId(context, "nto_sh_dialog"));
        // Inflated with a null parent because addContentView below supplies the WRAP_CONTENT
        // layout params.
        View layout = inflate.inflate(ResourceUtil.getLayoutId(context, "nto_sh_certification_dialog"), null);
        CertificationDialog.dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LogoHelper.isShowLogo(CertificationDialog.dialog, context);
        // findViewById only works after addContentView has attached the layout, so this lookup
        // must stay after that call.
        CertificationDialog.completeButton = (Button) CertificationDialog.dialog.findViewById(ResourceUtil.getId(
                context, "bt_complete_info"));
        CertificationDialog.completeButton.setOnClickListener(new CompleteInfoListener(this));
        // close
        CertificationDialog.closeButton = (ImageView) CertificationDialog.dialog.findViewById(ResourceUtil.getId(
                context, "iv_close"));
        CertificationDialog.closeButton.setOnClickListener(new CertificationCloseListener(this));
        return CertificationDialog.dialog;
    }


}
