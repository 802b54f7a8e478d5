// Stand-in for InMobi's AdMetaInfo, handed with a loaded or displayed ad.
package com.inmobi.ads;

public class AdMetaInfo {
}
