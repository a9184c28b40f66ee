/*
 * Builds an about form and shows it right away, then answers three commands on it. The form
 * describes the player, its file-system back end, the active skin and current memory use. State
 * lives in static fields set by the constructor. Back restores the screen passed in and clears
 * those fields. Info reads a short version text over a connection and shows it beside the running
 * version, and upgrade asks the platform to open an install descriptor. Both of those build their
 * addresses from the static site field, so they need the constructor to have run and back not to
 * have cleared it yet.
 */
package app.io;

import app.core.FileUtils;
import app.core.LangLoader;
import app.core.SkinLoader;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import galriNix.player;

public final class AboutScreen implements CommandListener {
    /**
     * Screen that was showing before this one, restored by the back command.
     */
    private static Displayable previousDisplay = null; // предыд. экран
    private static String siteUrl = null; //сайт
    private static Form  aboutForm = null;
    private static Command backCommand = null;
    private static Command infoCommand = null;
    private static Command upgradeCommand = null;

    AboutScreen(final Displayable displayable) {
        previousDisplay = displayable;

        siteUrl = "http://player.example";

        aboutForm = new Form(LangLoader.langStrings[10]);

        backCommand = new Command(LangLoader.langStrings[1], Command.BACK, 0);
        // Back and info both use the BACK type. In MIDP a lower priority number ranks higher, so 0
        // puts back ahead of info.
        infoCommand = new Command(LangLoader.langStrings[61], Command.BACK, 1);
        upgradeCommand = new Command(LangLoader.langStrings[5], Command.SCREEN, 2);

        aboutForm.addCommand(backCommand);
        aboutForm.addCommand(infoCommand);
        aboutForm.addCommand(upgradeCommand);

        // Maps the numeric file API type to a label: 1 gives Siemens, 2 or 3 give motoFS, and any
        // other value, including 0, keeps jsr75.
        String filesystem = "jsr75";
        if (player.fileApiType == 1) {
            filesystem = "Siemens";
        } else if (player.fileApiType == 2 || player.fileApiType == 3) {
            filesystem = "motoFS";
        }

        // The skin fields and the first skin image must already be loaded, or building this text
        // fails. Memory is sampled once and shown in kilobytes by integer division, so 1,500,000
        // free bytes reads as 1464kb. The text does not refresh while the form stays open.
        StringItem aboutItem = new StringItem(null,
                "galriNix"                 +"\n"
              + "Copyright © Sample Author, 2007-2008."    +"\n"                                    +"\n"
              + "Version: " + player.appVersion                                 +"\n"
              + "FileSystem: " + filesystem                                  +"\n"                   +"\n"
              + "m@il: author@mail.example"          +"\n"
              + "icq: 100000001"                                                    +"\n"            
              + "info: " + siteUrl                               +"\n"
              + "\n"
              + "Skin:" + "\n"
              + "Author: " + SkinLoader.skinInfo[0]                               +"\n"
              + "Name: " + SkinLoader.skinInfo[1]                                +"\n"
              + "Version: " + SkinLoader.skinInfo[2]
               + " (" + SkinLoader.skinImages[0].getWidth() + "*" + SkinLoader.skinImages[0].getHeight() + ")"       +"\n"               +"\n"
              + "Thanks to tester1, tester2, tester3, tester4, tester5, tester6"    +"\n"
              + "\n"
              + "Free memory: " + Runtime.getRuntime().freeMemory()/1024L    +"kb"     +"\n"
              + "Total memory: " + Runtime.getRuntime().totalMemory()/1024L  +"kb");

        aboutForm.append(aboutItem);

        aboutForm.setCommandListener(this);
        player.display.setCurrent(aboutForm);
    }

    public final void commandAction(final Command cmd, final Displayable displayable) {
        if (cmd == backCommand) {
            // Restores the caller's screen first, then nulls every static field so a later
            // constructor call starts from fresh state.
            player.display.setCurrent(previousDisplay);

            previousDisplay = null;
            siteUrl = null;
            aboutForm = null;
            backCommand = null;
            infoCommand = null;
            upgradeCommand = null;
        }

        if (cmd == infoCommand) {
            // Stays the literal text "null" when the connection fails or the stream yields
            // nothing, and the alert then shows that text.
            String lastversion = "null";
    		DataInputStream lastv = null;
    		   		
    		try{
                // An IOException is only logged and leaves lastv null. Reading is skipped, but the
                // alert below is still shown.
                lastv = Connector.openDataInputStream(siteUrl + "/motowinamplast.txt");
            } catch(IOException e) {
                System.out.println("Error: optionabout " + e);
            }

            if (lastv != null) {
                try {
                    // At most five bytes are read, so a longer version string is cut to its first
                    // five characters; an empty file leaves "null".
                    byte[] data = new byte[5];
                    // read returns -1 at end of stream, which leaves lastversion unchanged.
                    int count = lastv.read(data);
                    if (count > -1) {
                        lastversion = new String(data, 0, count);
                    }
                } catch (IOException e) {
                    System.out.println("Error: optionaboute " + e);
                } finally {
                    try {
                        // Closes the stream whether or not the read succeeded. A failure to close
                        // is ignored.
                        lastv.close();
                    } catch (IOException e) {
                    }
                }
            }

            // Passes -2 as the timeout, the same number MIDP uses for Alert.FOREVER.
            FileUtils.showAlert("Info:",
              LangLoader.langStrings[62] + ": " + lastversion + "\n"
              + LangLoader.langStrings[63] + ": " + player.appVersion, -2, AlertType.INFO); 
        }

        if (cmd == upgradeCommand) {
            try {
                // Any exception from platformRequest is caught and only logged, so the form stays
                // on screen.
                player.instance.platformRequest(siteUrl + "/modules/zagruz/GalriNix/galriNix.jad");
            } catch(Exception e) {
                System.out.println("Error: optionabout " + e);
            }
        }
    }
}
