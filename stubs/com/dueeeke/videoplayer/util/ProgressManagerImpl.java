// Stand-in for DKPlayer 2's ProgressManagerImpl (player host we lack): nothing is decoded, so there is no position to keep.
package com.dueeeke.videoplayer.util;

public class ProgressManagerImpl {
}
