package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Form whose menu and list rows are icons with a label beside them.
public class BaseForm extends Form
{
    public BaseForm(String title)
    {
        super(title);
    }

    // Returns a row width wide: the icon, then the label beside it.
    public static Image createLabeledImage(Image icon, String label, Font font, int width)
    {
        int height = Math.max(icon.getHeight(), font.getHeight());
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();

        g.drawImage(icon, 0, height / 2, Graphics.LEFT | Graphics.VCENTER);
        g.setColor(0x000000);
        g.setFont(font);
        g.drawString(label, icon.getWidth() + 2, (height - font.getHeight()) / 2,
            Graphics.LEFT | Graphics.TOP);

        return image;
    }
}
