/*
 * Builds a screen with one label, then calls each of the five extensions once in onCreate, passing
 * the screen itself as every extension's container. Results that come back at once are printed
 * directly. Later results, such as the app list, the package list and the finished download,
 * arrive as events, which dispatchEvent prints as class name, event name and argument list, for
 * example event TaifunPM.Progress[1, 3].
 */
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qualetix.QualetixEnhance.QualetixEnhance;
import com.cynolia.GetSignature.GetSignature;
import com.cynolia.Launcher.Launcher;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.puravidaapps.TaifunPM;
import de.cyvovel.InstallAPK.InstallAPK;

import java.util.Arrays;

// The host's part of an App Inventor app: one screen that creates the five extensions,
// prints every event they dispatch, and calls their functions.
public class ExampleScreen extends Form {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(label);
        setContentView(layout);
        try {
            GetSignature signature = new GetSignature(this);
            System.out.println("GetSignature.GetKey: " + signature.GetKey());

            Launcher launcher = new Launcher(this);
            launcher.GetAppsList();
            System.out.println("Launcher.IsSystemApp(com.example.notes): " + launcher.IsSystemApp("com.example.notes"));

            new TaifunPM(this).GetPackages();

            InstallAPK installer = new InstallAPK(this);
            System.out.println("InstallAPK.AppSpecificDirectory: " + installer.AppSpecificDirectory());
            installer.DownloadApkToASD("https://apps.example/notes.apk", "notes.apk");

            QualetixEnhance enhance = new QualetixEnhance(this);
            // QualetixEnhance works on visible components, so the label is wrapped in one whose
            // getView returns it.
            AndroidViewComponent labelComponent = new AndroidViewComponent() {
                @Override
                public View getView() {
                    return label;
                }
            };
            enhance.SetBgColor(labelComponent, "-16776961", 0);
            // Must follow SetBgColor: with no background it only shows the toast BgColor not set,
            // and reading the background below would then fail. The radius is scaled by screen
            // density, so 8 gives 16 px at density 2.
            enhance.SetRoundCorner(labelComponent, "8");
            GradientDrawable background = (GradientDrawable) label.getBackground();
            System.out.println("QualetixEnhance label background: colour " + background.getColor().getDefaultColor()
                    + ", corner radius " + background.getCornerRadius());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void dispatchEvent(Component component, String eventName, Object... args) {
        System.out.println("event " + component.getClass().getSimpleName() + "." + eventName + Arrays.toString(args));
    }
}
