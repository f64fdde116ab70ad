/*
 * Walks the user through four registration stages on the Next command, replacing its single item
 * each time: a mobile number field, a serial field, a shown install code, then a password field.
 * Each entered value goes to the matching SecManager write method. On success, midlet.showNext
 * advances the picture sequence and the form swaps its item; on failure, midlet.regFailed is
 * called. index holds the position of the current item so it can be deleted.
 */
package ir.pelrinex.rahyab;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * RegForm
 * The _MobileNo_ Form has a TextField that should be filled.
 * The InstallCode form shows the InstallCode.
 * The password form has a TextField that should be filled too.
 */
public class RegForm extends Form implements CommandListener {

    private Rahyab midlet;
    private SecManager sec;
    /**
     * Position of the current item, needed to delete it at the next stage.
     */
    private int index;
    private TextField tf;
    private int tfType;
    private StringItem si;
    private Command cmNext;
    /**
     * Current stage, 0 to 3; it reaches 4 after the password is accepted.
     */
    private int stage = 0;


    public RegForm(Rahyab mlet, SecManager s) {
        super("Registration");
        midlet = mlet;
        sec = s;
        tfType = TextField.PHONENUMBER;
        // Nokia phones get a numeric field instead of a phone number field
        if (System.getProperty("microedition.platform").indexOf("Nokia") != -1) {
            tfType = TextField.NUMERIC;
        }

        // Prefilled with "09" and limited to 11 characters.
        tf = new TextField("Mobile No:", "09", 11, tfType);
        cmNext = new Command("Next", Command.SCREEN, 1);

        index = this.append(tf);
        this.addCommand(cmNext);
        this.setCommandListener(this);
    }


    public void commandAction(Command c, Displayable d) {
        if (c == cmNext) {
            switch (stage) {
                case 0:
                    if (sec.writeMobile(tf.getString())) {
                        // showNext runs before the item swap, so the swap happens while the next
                        // picture is shown.
                        midlet.showNext();
                        this.delete(index);
                        tf = new TextField("Serial No:", "298", 14, tfType);
                        index = this.append(tf);
                        stage++;
                    } else {
                        midlet.regFailed();
                    }
                    break;
                case 1:
                    if (sec.writeSerial(tf.getString())) {
                        midlet.showNext();
                        this.delete(index);
                        si = new StringItem("Install Code: ", sec.writeInstall());
                        index = this.append(si);
                        stage++;
                    } else {
                        midlet.regFailed();
                    }
                    break;
                case 2:
                    // The install-code stage has no check: Next always advances to the password
                    // field.
                    this.delete(index);
                    midlet.showNext();
                    tf = new TextField("Password:", "", 8, tfType);
                    index = this.append(tf);
                    stage++;
                    break;
                case 3:
                    if (sec.writePss(tf.getString())) {
                        midlet.showNext();
                        this.delete(index);
                        // Once stage is 4, no case matches, so further Next presses do nothing.
                        stage++;
                    } else {
                        midlet.regFailed();
                    }
                    break;
            }
        }
    }
}
