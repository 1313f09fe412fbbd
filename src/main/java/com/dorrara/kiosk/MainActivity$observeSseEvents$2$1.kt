package com.dorrara.kiosk
