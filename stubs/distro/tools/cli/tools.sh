#!/bin/sh
echo "tools 2.1.0"
