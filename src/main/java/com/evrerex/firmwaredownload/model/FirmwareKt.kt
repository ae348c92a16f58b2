package com.evrerex.firmwaredownload.model
