/*
 * Builds the about screen. It shows the app's version name and a QR code image, and offers an FAQ
 * page, a contact dialog and an update check. The FAQ opens in a WebFragment hosted by
 * StubActivity. Its data comes from solraLixAgent's static fields (application context, screen
 * width, fetched version info) and from the package manager. The fragment keeps no state of its
 * own.
 */
package com.solralix.sdk.moneytree.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.solralix.sdk.R;
import com.solralix.sdk.androidquery.AQuery;
import com.solralix.sdk.moneytree.IGDialogDownloadNoBackground;
import com.solralix.sdk.moneytree.StubActivity;
import com.solralix.sdk.moneytree.solraLixAgent;
import com.solralix.x585.utils.DialogMag;
import com.solralix.sdk.util.QRCodeUtil;

/**
 * 关于我们页面
 * Use the {@link AppAboutFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class AppAboutFragment extends Fragment {

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AppAboutFragment.
     */
    public static AppAboutFragment newInstance() {
        AppAboutFragment fragment = new AppAboutFragment();
        return fragment;
    }

    public AppAboutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.solralix_sdk_fragment_app_about, container, false);
        AQuery aquery = new AQuery(view);
        aquery.id(R.id.title).text(R.string.solralix_sdk_about);
        aquery.id(R.id.version).text(getVersionName());
        aquery.id(R.id.help).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StubActivity receives the URL and title in a bundle keyed by WebFragment's
                // constants, plus the fragment class under the "fragment" extra.
                Intent i = new Intent(getActivity(), StubActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(WebFragment.GOTOURL, "http://www.faqsite.example/user/faq.html");
                bundle.putString(WebFragment.TITLE, "常见问题");
                i.putExtra("bundle", bundle);
                i.putExtra("fragment", WebFragment.class);
                startActivity(i);
            }
        });
        aquery.id(R.id.join_us).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogMag.buildOKButtonDialog(getActivity(), "", "客服邮箱：service@shopapp.example\n\n商务邮箱：business@shopapp.example");
            }
        });
        aquery.id(R.id.check_update).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the version info already stored in solraLixAgent and does not fetch
                // anything. Status 2 or 3 opens the download activity; any other status shows the
                // up-to-date toast. With no version info, the tap does nothing.
                if (solraLixAgent.version != null) {
                    if (solraLixAgent.version.getStatus() == 2 || solraLixAgent.version.getStatus() == 3) {
                        //下载新版本
                        final Intent i = new Intent(getActivity(), IGDialogDownloadNoBackground.class);
                        i.putExtra("version", solraLixAgent.version);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(i);
                    } else {
                        Toast.makeText(solraLixAgent.app, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ImageView imageView = aquery.id(R.id.r_code_view).getImageView();
        // The QR side is three fifths of the screen width, with the division done first. A width
        // of 1080 gives 216 × 3 = 648, and 1079 gives 215 × 3 = 645. The same size goes to the
        // view's layout params and to createQRImage.
        imageView.getLayoutParams().width = solraLixAgent.screenwidth / 5 * 3;
        imageView.getLayoutParams().height = solraLixAgent.screenwidth / 5 * 3;
        QRCodeUtil.createQRImage("http://www.shopapp.example/", solraLixAgent.screenwidth / 5 * 3, solraLixAgent.screenwidth / 5 * 3, null, imageView);
        return view;
    }

    /**
     * Returns this app's versionName from the package manager. It returns null if the lookup
     * throws NameNotFoundException, after printing the stack trace. The method is static and
     * relies only on solraLixAgent.app.
     */
    public static String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = solraLixAgent.app.getPackageManager();
        // getPackageName()是当前应用的包名
        String version = null;
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(solraLixAgent.app.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
