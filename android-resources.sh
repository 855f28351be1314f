#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library's AARs (copied to target/aars),
# puts their classes on the class path (target/classes) and builds R and the resource apk with
# Debian's aapt, from the app's res and each AAR's res.
set -euo pipefail
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=()
packages=()
for aar in $(cd "$out/aars" && find . -name '*.aar' | sort); do
	dir="$out/aar/$(echo "${aar#./}" | tr / _)"
	unzip -qo "$out/aars/$aar" -d "$dir"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		# unzip's 11 only says that a jar holds nothing outside META-INF.
		if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
	done
	if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
	packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
	-I /usr/share/android-framework-res/framework-res.apk \
	-M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
	-J "$out/generated-sources/r" -F "$out/resources.ap_" \
	--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
