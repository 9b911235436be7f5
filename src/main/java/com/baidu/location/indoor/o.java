/*
 * Receives each location through the x.a callback. While the owner's f() holds, it may mark the
 * fix as type 61 with no floor or building, sends a copy improved from a live GPS fix to a.a with
 * code 29, and passes the original to ae. It then calls a.d() once both ad times are more than 30
 * s old.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

class o implements x.a {
    final n a;

    o(n outer) {
        this.a = outer;
    }

    @Override // com.baidu.location.indoor.x.a
    public void a(BDLocation location) {
        if (this.a.f()) {
            // Example: ad.c 25 s ago and ad.e 5 s ago pass both tests (25000 > 20000, 5000 <
            // 10000).
            if (this.a.ad != null && System.currentTimeMillis() - this.a.ad.c > 20000 && System.currentTimeMillis() - this.a.ad.e < 10000) {
                location.setLocType(61);
                location.setFloor(null);
                location.setBuildingID(null);
                location.setBuildingName(null);
            }
            // The copy inherits the edits above, and the GPS values below change only the copy.
            BDLocation fLoc = new BDLocation(location);
            if (com.baidu.location.f.e.a().k()) {
                String gpsstr = com.baidu.location.f.e.a().g();
                if (gpsstr != null) {
                    BDLocation gLoc = new BDLocation(gpsstr);
                    // Take satellite count, speed, altitude and direction from the GPS fix
                    if (gLoc.getSatelliteNumber() > 0 && gLoc.getSpeed() > 0.0f) {
                        fLoc.setLocType(61);
                        fLoc.setSatelliteNumber(gLoc.getSatelliteNumber());
                        fLoc.setSpeed(gLoc.getSpeed());
                        fLoc.setAltitude(gLoc.getAltitude());
                        fLoc.setDirection(gLoc.getDirection());
                    }
                }
            }
            this.a.a(fLoc, 29);
            this.a.ae.a(location);
        }
        long curTime = System.currentTimeMillis();
        // Runs whether or not f() held.
        if (this.a.ad != null && curTime - this.a.ad.c > 30000 && curTime - this.a.ad.e > 30000) {
            this.a.d();
        }
    }
}
