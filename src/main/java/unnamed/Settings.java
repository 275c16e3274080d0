/*
 * Keeps two named text settings, version and license, in the shared store; license reads "0" until
 * acceptLicense sets it to "1".
 */
package unnamed;

public final class Settings
{
	private Storage store;
	
	
	public Settings(Storage data)
	{
		store = data;
	}
	
	public final boolean ensureDefaults()
	{
		TextRecord settings, item;
		settings = new TextRecord(store.recordStore);
		item = (TextRecord) settings.findByName("version");
		// Defaults are written only when no version record exists, so a stored license value is
		// never reset here.
		if (item == null)
		{
			item = new TextRecord(store.recordStore, "version", "1.0");
			item.save();
			item = new TextRecord(store.recordStore, "license", "0");
			item.save();
		}
		return true;
	}
	
	public final String getLicense()
	{
		TextRecord settings, item;
		settings = new TextRecord(store.recordStore);
		item = (TextRecord) settings.findByName("license");
		if (item == null)
		{
			item = new TextRecord(store.recordStore, "license", "0");
			item.save();
		}
		return item.body;
	}
	
	public final void acceptLicense()
	{
		TextRecord settings, item;
		settings = new TextRecord(store.recordStore);
		// Relies on the license record already existing, which ensureDefaults or getLicense
		// creates.
		item = (TextRecord) settings.findByName("license");
		item.body = "1";
		item.update();
	}
}
