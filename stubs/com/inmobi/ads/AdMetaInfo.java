// Stand-in for the InMobi SDK's AdMetaInfo, handed with a loaded or displayed ad.
package com.inmobi.ads;

public class AdMetaInfo {
}
