/* Local copy served in place of https://mat1.gtimg.com/rain/bl20/json/8.js */
var rain_bl20_8 = {};
