/*
 * Fills an install message from an HTML template loaded from the classpath next to this class.
 * decorate reads "version.html" and has replace swap its $-placeholders for values from
 * VersionInfo and InstallConfiguration. It then renders the HTML into the TextView with id
 * InstallText under the given view and makes email and web addresses clickable.
 */
package com.caltevik.jed.view.decorators;

import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.caltevik.jed.R;
import com.caltevik.jed.install.InstallConfiguration;
import com.caltevik.jed.install.VersionInfo;
import com.caltevik.utils.StringUtils;

import java.io.File;
import java.io.InputStream;

public class InstallDecorator {

    public static void decorate(TextView mainText, VersionInfo info, InstallConfiguration conf) {
        InputStream in = InstallDecorator.class.getResourceAsStream("version.html");
        String text = StringUtils.toString(in);
        text = replace(text, info, conf);
        Spanned content = Html.fromHtml(text);
        TextView msgText = setText(mainText, R.id.InstallText, content);
        Linkify.addLinks(msgText, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS);
    }
    
    public static String replace(String text, VersionInfo info, InstallConfiguration conf) {
        text = text.replace("$name", info.getDataName());
        text = text.replace("$version", info.getDataVersion());
        text = text.replace("$download", StringUtils.formatSize(info.getDownloadSize()));
        text = text.replace("$exploded", StringUtils.formatSize(info.getExplodedSize()));
        text = text.replace("$site", info.getSite());
        File workFolder = conf.getWorkFolder();
        // $folder becomes the absolute path of a subfolder named by info.getName() inside the work
        // folder; for example, work folder /sdcard/jed and name edict give /sdcard/jed/edict.
        text = text.replace("$folder", new File(workFolder, info.getName()).getAbsolutePath());
        return text;
    }
    
    public static TextView setText(View parent, int id, CharSequence text) {
        TextView tv = (TextView) parent.findViewById(id);
        tv.setText(text);
        return tv;
    }

}
