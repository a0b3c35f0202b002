#!/usr/bin/env bash
# Run by Maven: the AARs' classes into target/classes, all resources into target/app.ap_ with R.java's ids.
set -e
t=target p=com.dorlatra.netlify.app.culonadeltiempowidget
rm -rf $t/aars $t/flat $t/gen; mkdir -p $t/aars $t/classes $t/flat $t/gen
res=() pkgs=()
for a in $t/dependency/*.aar; do
  n=$(basename $a .aar); d=$t/aars/$n
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
  [ ! -d $d/res ] || { aapt2 compile --dir $d/res -o $t/flat/$n.zip; res+=(-R $t/flat/$n.zip); }
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip
awk -v p=$p '/final class [a-z]+ /{c=$5} /static int/{n=$4; if (c == "style") gsub("_", ".", n); print p ":" c "/" n " = " substr($6, 1, 10)}' \
  src/main/java/${p//.//}/R.java > $t/ids.txt
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${res[@]}" -R $t/flat/app.zip --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --stable-ids $t/ids.txt --java $t/gen -o $t/app.ap_
rm -r $t/gen/${p//.//}
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
