/*
 * Plain holder pairing a file's name with its path.
 */
package travel.itours.katsuyama;

public class OpendZipEntry {
	public String fileName;
	public String filePath;
}
