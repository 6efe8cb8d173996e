/*
 * Base for reflectively loaded rows. The loader calls finish once after filling each one.
 */
package app.config;

public abstract class ParsedRecord {

	public abstract void finish();
}
