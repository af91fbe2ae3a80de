/*
 * Supplies a fixed list of vendor name strings from a hard-coded array through one static method.
 */
package org.ixvanix.web.tv.sec.vendorlistprovider;

import java.util.Arrays;
import java.util.List;

public class VendorListProvider {
    public static List<String> getVendorList(){
        String[] vendors;
        vendors = new String[]{ "Samsung", "HKC", "ATMACA", "TEMPO", "SKYWORTH", "DIXON",
            "SQY", "VEIRA", "LOEWE", "KONKA", "MACC", "EKKAA", "XIANYOU",
            "CHANGHONG", "KTC", "VIDEOTEX", "DUALSHINE", "TPV", "WESTWAY",
            "MTC", "GAE", "AYONZ", "EL ARABY", "PANDA" };
        // Arrays.asList gives a fixed-size view backed by the array, so add or remove throws
        // UnsupportedOperationException; each call builds a fresh array.
        List<String> result = Arrays.asList(vendors);
        return result;
    }
}
