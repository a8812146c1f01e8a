// Stand-in for Mobile Vision's barcode detector options (minified y1.g2_2; not served): the defaults, all formats.
package y1;

public class g2_2 {
}
