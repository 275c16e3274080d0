/*
 * Builds eight labelled icon buttons, each with its own default item command, and every button
 * reports to the midlet. The icons, labels and commands arrays share indexes, so getItem(i)
 * returns the button that fires commands[i]. Buttons appear in index order 0 to 7, not in
 * assignment order: New, Read, Sent, Close, Log, Clear Registry, License, Credits.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

import org.cynelor.midlet.ZMS;

// Main menu made of labelled icon buttons.
public final class MainMenuForm extends BaseForm
{
    private Image[] icons;
    private Image[] scaledIcons;
    private ImageItem[] items;
    private Command[] commands;

    private String[] labels;

    private Font font;

    private int width;

    public MainMenuForm(ZMS zms)
    {
        super(null);

        font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
        width = super.getWidth();

        // The icons, labels, scaled icons, items and commands arrays are all sized 8 and indexed
        // alike.
        icons = new Image[8];

        // Loads run in the order 0, 1, 2, 6, 3, 4, 5, 7, so if one fails, it and every icon after
        // it in that order stay null.
        try
        {
            icons[0] = Image.createImage("/mail_new.png");
            icons[1] = Image.createImage("/mail_get.png");
            icons[2] = Image.createImage("/mail_post_to3.png");
            icons[6] = Image.createImage("/mail_open.png");
            icons[3] = Image.createImage("/close.png");
            icons[4] = Image.createImage("/mail_open.png");
            icons[5] = Image.createImage("/mail_open.png");
            icons[7] = Image.createImage("/mail_open.png");
        }
        catch (IOException e)
        {
        }

        labels = new String[8];
        labels[0] = "New  ZMS";
        labels[1] = "Read ZMS";
        labels[2] = "Sent ZMS";
        labels[6] = "License";
        labels[3] = "Close ZMS";
        labels[4] = "Log";
        labels[5] = "Clear Registry";
        labels[7] = "Credits";

        scaledIcons = new Image[8];
        items = new ImageItem[8];
        commands = new Command[8];

        commands[0] = new Command("New", Command.ITEM, 1);
        commands[1] = new Command("Read", Command.ITEM, 1);
        commands[2] = new Command("Sent", Command.ITEM, 1);
        commands[6] = new Command("License", Command.ITEM, 1);
        // The Close button at index 3 carries a command labelled Exit.
        commands[3] = new Command("Exit", Command.ITEM, 1);
        commands[4] = new Command("Log", Command.ITEM, 1);
        commands[5] = new Command("Clear", Command.ITEM, 1);
        commands[7] = new Command("Credits", Command.ITEM, 1);

        // Appending by index places License (6) after Clear Registry (5) and before Credits (7).
        for (int i = 0; i < 8; i++)
        {
            scaledIcons[i] = BaseForm.createLabeledImage(icons[i],
                labels[i], font, width);
            items[i] = new ImageItem(null, scaledIcons[i], Item.LAYOUT_LEFT,
                null, Item.PLAIN);
            items[i].setDefaultCommand(commands[i]);
            items[i].setItemCommandListener(zms);
            super.append(items[i]);
        }

    }

    // Returns the menu item at the given index.
    public final Item getItem(int i)
    {
        // Valid indexes are 0 to 7.
        return items[i];
    }
}
